/* Stand-in for the video player (a renderer): it decodes nothing and shows the stream address it plays. */
package com.telnozo.starfactory.v1.activity.room.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class VideoPlayerLiveRoom extends TextView {

    public VideoPlayerLiveRoom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void play(String url) {
        setText(url);
    }
}
