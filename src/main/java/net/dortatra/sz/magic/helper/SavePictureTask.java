/* Stand-in for the task that saves a GL frame as a picture (a type only here). */
package net.dortatra.sz.magic.helper;

public class SavePictureTask {
}
