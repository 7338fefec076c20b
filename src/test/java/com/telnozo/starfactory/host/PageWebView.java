package com.telnozo.starfactory.host;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The host's WebView, which Robolectric gives no engine: it fetches the page it loads and shows
 * the page's text (tags left out), as a browser would show a plain page. Named in
 * robolectric.properties.
 */
@Implements(WebView.class)
public class PageWebView extends ShadowWebView {

    @RealObject
    private WebView real;

    // Robolectric's WebView hands measuring, placing and drawing to an engine it lacks, so it stays
    // empty at 0x0: here it does them as a plain view group does.
    @Implementation
    protected void onMeasure(int widthSpec, int heightSpec) {
        Shadow.directlyOn(real, AbsoluteLayout.class, "onMeasure",
                ClassParameter.from(int.class, widthSpec), ClassParameter.from(int.class, heightSpec));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return Shadow.directlyOn(real, View.class, "setFrame", ClassParameter.from(int.class, left),
                ClassParameter.from(int.class, top), ClassParameter.from(int.class, right), ClassParameter.from(int.class, bottom));
    }

    @Implementation
    protected void dispatchDraw(Canvas canvas) {
        Shadow.directlyOn(real, ViewGroup.class, "dispatchDraw", ClassParameter.from(Canvas.class, canvas));
    }

    @Implementation
    @Override
    protected void loadUrl(final String url) {
        super.loadUrl(url);
        new Thread(() -> {
            String text;
            try (InputStream in = new URL(url).openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?s)<head>.*</head>", "")
                        .replaceAll("</(h\\d|p|div)>|<br\\s*/?>", "\n").replaceAll("<[^>]*>", "").trim();
            } catch (Exception e) {
                text = "网页无法打开: " + url;
            }
            final String page = text;
            // the main looper's handler, not real.post: a view that is being attached may drop a post from another thread
            new Handler(Looper.getMainLooper()).post(() -> {
                TextView tv = new TextView(real.getContext());
                tv.setText(page);
                tv.setPadding(24, 24, 24, 24);
                real.removeAllViews();
                real.addView(tv, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
            });
        }).start();
    }
}
