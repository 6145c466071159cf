/*
 * Four constant integer arrays, grouped by name as attribute sets; the class holds nothing else.
 */
package app.recents;

public final class ResourceIds {
  /**
   * Anything that reads these arrays by position depends on this order, so entries should keep
   * their places.
   */
  public static final int[] ATTRS_GROUP_A = {
      2130968628, 2130968629, 2130968631,
  };

  public static final int[] ATTRS_GROUP_B = {
      16842948,
      16842964,
      2130968641,
      2130968736,
      2130968958,
      2130968967,
      2130969321,
      2130969392,
      2130969458,
      2130969459,
      2130969460,
      2130969470,
      2130969485,
      2130969486,
      2130969509,
      2130969510,
  };

  public static final int[] ATTRS_GROUP_C = {
      2130969643,
  };

  public static final int[] ATTRS_GROUP_D = {
      2130968577, 2130968578, 2130968579, 2130968883,
      2130968884, 2130968885, 2130968886,
      2130968887, 2130968888, 2130968889,
      2130968993, 2130968994, 2130969233,
      2130969288, 2130969339, 2130969340,
  };
}
