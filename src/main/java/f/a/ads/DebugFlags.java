/*
 * Global switch read by AdLog; false keeps every AdLog call silent.
 */
package f.a.ads;

public class DebugFlags {
  public static boolean enabled = false;
}
