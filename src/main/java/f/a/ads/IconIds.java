/*
 * Resource id that PangleHelper passes to the Pangle config as the app icon.
 */
package f.a.ads;

public final class IconIds {
  public static final int appIcon = 2131232328;
}
