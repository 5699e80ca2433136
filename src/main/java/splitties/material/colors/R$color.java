/*
 * Declares 254 public static int fields, one per shade of 19 palette hues, each named hue_shade.
 * Declaration order is full lexicographic name order, and the values strictly increase down the
 * list. Within a hue the values run consecutively, but there are jumps between some hues. Sixteen
 * hues carry four a-prefixed shades, giving 14 fields each; blue grey, brown and grey have 10.
 * Nothing is computed here: readers just load a field.
 */
package splitties.material.colors;

/**
 * The class is final and its constructor is private, so it serves only as a static holder. The
 * fields are not final, so they are not compile-time constants. javac does not inline them into
 * callers, every read loads the field's current value, and any code can reassign one at runtime.
 */
public final class R$color {
  /**
   * Within each hue the shades sort as strings. That puts 50 between 400 and 500 and places the
   * a-prefixed shades after 900. Amber runs from 2131099687 to 2131099700, so amber_50 is
   * amber_400 plus one and amber_500 is amber_400 plus two.
   */
  public static int amber_100 = 2131099687;
  public static int amber_200 = 2131099688;
  public static int amber_300 = 2131099689;
  public static int amber_400 = 2131099690;
  public static int amber_50 = 2131099691;
  public static int amber_500 = 2131099692;
  public static int amber_600 = 2131099693;
  public static int amber_700 = 2131099694;
  public static int amber_800 = 2131099695;
  public static int amber_900 = 2131099696;
  public static int amber_a100 = 2131099697;
  public static int amber_a200 = 2131099698;
  public static int amber_a400 = 2131099699;
  public static int amber_a700 = 2131099700;
  /**
   * Blue starts 29 above amber_a700, so no field in this class holds the 28 values in between;
   * blue_a700 ends at 2131099742.
   */
  public static int blue_100 = 2131099729;
  public static int blue_200 = 2131099730;
  public static int blue_300 = 2131099731;
  public static int blue_400 = 2131099732;
  public static int blue_50 = 2131099733;
  public static int blue_500 = 2131099734;
  public static int blue_600 = 2131099735;
  public static int blue_700 = 2131099736;
  public static int blue_800 = 2131099737;
  public static int blue_900 = 2131099738;
  public static int blue_a100 = 2131099739;
  public static int blue_a200 = 2131099740;
  public static int blue_a400 = 2131099741;
  public static int blue_a700 = 2131099742;
  /**
   * Blue grey has no a-prefixed shades. It continues straight after blue_a700, with ten values
   * from 2131099743 to 2131099752.
   */
  public static int blue_grey_100 = 2131099743;
  public static int blue_grey_200 = 2131099744;
  public static int blue_grey_300 = 2131099745;
  public static int blue_grey_400 = 2131099746;
  public static int blue_grey_50 = 2131099747;
  public static int blue_grey_500 = 2131099748;
  public static int blue_grey_600 = 2131099749;
  public static int blue_grey_700 = 2131099750;
  public static int blue_grey_800 = 2131099751;
  public static int blue_grey_900 = 2131099752;
  /**
   * Brown also has ten shades and no a-prefixed ones. It starts 8 above blue_grey_900, at
   * 2131099760.
   */
  public static int brown_100 = 2131099760;
  public static int brown_200 = 2131099761;
  public static int brown_300 = 2131099762;
  public static int brown_400 = 2131099763;
  public static int brown_50 = 2131099764;
  public static int brown_500 = 2131099765;
  public static int brown_600 = 2131099766;
  public static int brown_700 = 2131099767;
  public static int brown_800 = 2131099768;
  public static int brown_900 = 2131099769;
  /**
   * Cyan starts 65 above brown_900, at 2131099834, and runs through its four a-prefixed shades to
   * 2131099847.
   */
  public static int cyan_100 = 2131099834;
  public static int cyan_200 = 2131099835;
  public static int cyan_300 = 2131099836;
  public static int cyan_400 = 2131099837;
  public static int cyan_50 = 2131099838;
  public static int cyan_500 = 2131099839;
  public static int cyan_600 = 2131099840;
  public static int cyan_700 = 2131099841;
  public static int cyan_800 = 2131099842;
  public static int cyan_900 = 2131099843;
  public static int cyan_a100 = 2131099844;
  public static int cyan_a200 = 2131099845;
  public static int cyan_a400 = 2131099846;
  public static int cyan_a700 = 2131099847;
  /**
   * Deep orange follows cyan_a700 directly, running from 2131099848 to 2131099861.
   */
  public static int deep_orange_100 = 2131099848;
  public static int deep_orange_200 = 2131099849;
  public static int deep_orange_300 = 2131099850;
  public static int deep_orange_400 = 2131099851;
  public static int deep_orange_50 = 2131099852;
  public static int deep_orange_500 = 2131099853;
  public static int deep_orange_600 = 2131099854;
  public static int deep_orange_700 = 2131099855;
  public static int deep_orange_800 = 2131099856;
  public static int deep_orange_900 = 2131099857;
  public static int deep_orange_a100 = 2131099858;
  public static int deep_orange_a200 = 2131099859;
  public static int deep_orange_a400 = 2131099860;
  public static int deep_orange_a700 = 2131099861;
  /**
   * Deep purple follows deep_orange_a700 directly and ends at 2131099875; in name order, orange
   * sorts before purple.
   */
  public static int deep_purple_100 = 2131099862;
  public static int deep_purple_200 = 2131099863;
  public static int deep_purple_300 = 2131099864;
  public static int deep_purple_400 = 2131099865;
  public static int deep_purple_50 = 2131099866;
  public static int deep_purple_500 = 2131099867;
  public static int deep_purple_600 = 2131099868;
  public static int deep_purple_700 = 2131099869;
  public static int deep_purple_800 = 2131099870;
  public static int deep_purple_900 = 2131099871;
  public static int deep_purple_a100 = 2131099872;
  public static int deep_purple_a200 = 2131099873;
  public static int deep_purple_a400 = 2131099874;
  public static int deep_purple_a700 = 2131099875;
  /**
   * Green jumps 140 past deep_purple_a700, to 2131100015.
   */
  public static int green_100 = 2131100015;
  public static int green_200 = 2131100016;
  public static int green_300 = 2131100017;
  public static int green_400 = 2131100018;
  public static int green_50 = 2131100019;
  public static int green_500 = 2131100020;
  public static int green_600 = 2131100021;
  public static int green_700 = 2131100022;
  public static int green_800 = 2131100023;
  public static int green_900 = 2131100024;
  public static int green_a100 = 2131100025;
  public static int green_a200 = 2131100026;
  public static int green_a400 = 2131100027;
  public static int green_a700 = 2131100028;
  /**
   * Grey has ten shades and no a-prefixed ones, and continues right after green_a700 at
   * 2131100029.
   */
  public static int grey_100 = 2131100029;
  public static int grey_200 = 2131100030;
  public static int grey_300 = 2131100031;
  public static int grey_400 = 2131100032;
  public static int grey_50 = 2131100033;
  public static int grey_500 = 2131100034;
  public static int grey_600 = 2131100035;
  public static int grey_700 = 2131100036;
  public static int grey_800 = 2131100037;
  public static int grey_900 = 2131100038;
  /**
   * Indigo starts 4 above grey_900, at 2131100042.
   */
  public static int indigo_100 = 2131100042;
  public static int indigo_200 = 2131100043;
  public static int indigo_300 = 2131100044;
  public static int indigo_400 = 2131100045;
  public static int indigo_50 = 2131100046;
  public static int indigo_500 = 2131100047;
  public static int indigo_600 = 2131100048;
  public static int indigo_700 = 2131100049;
  public static int indigo_800 = 2131100050;
  public static int indigo_900 = 2131100051;
  public static int indigo_a100 = 2131100052;
  public static int indigo_a200 = 2131100053;
  public static int indigo_a400 = 2131100054;
  public static int indigo_a700 = 2131100055;
  /**
   * Light blue starts 9 above indigo_a700, at 2131100064.
   */
  public static int light_blue_100 = 2131100064;
  public static int light_blue_200 = 2131100065;
  public static int light_blue_300 = 2131100066;
  public static int light_blue_400 = 2131100067;
  public static int light_blue_50 = 2131100068;
  public static int light_blue_500 = 2131100069;
  public static int light_blue_600 = 2131100070;
  public static int light_blue_700 = 2131100071;
  public static int light_blue_800 = 2131100072;
  public static int light_blue_900 = 2131100073;
  public static int light_blue_a100 = 2131100074;
  public static int light_blue_a200 = 2131100075;
  public static int light_blue_a400 = 2131100076;
  public static int light_blue_a700 = 2131100077;
  /**
   * Light green follows light_blue_a700 directly. It sorts before lime because g precedes m in
   * light against lime.
   */
  public static int light_green_100 = 2131100078;
  public static int light_green_200 = 2131100079;
  public static int light_green_300 = 2131100080;
  public static int light_green_400 = 2131100081;
  public static int light_green_50 = 2131100082;
  public static int light_green_500 = 2131100083;
  public static int light_green_600 = 2131100084;
  public static int light_green_700 = 2131100085;
  public static int light_green_800 = 2131100086;
  public static int light_green_900 = 2131100087;
  public static int light_green_a100 = 2131100088;
  public static int light_green_a200 = 2131100089;
  public static int light_green_a400 = 2131100090;
  public static int light_green_a700 = 2131100091;
  /**
   * Lime follows light_green_a700 directly, running from 2131100092 to 2131100105.
   */
  public static int lime_100 = 2131100092;
  public static int lime_200 = 2131100093;
  public static int lime_300 = 2131100094;
  public static int lime_400 = 2131100095;
  public static int lime_50 = 2131100096;
  public static int lime_500 = 2131100097;
  public static int lime_600 = 2131100098;
  public static int lime_700 = 2131100099;
  public static int lime_800 = 2131100100;
  public static int lime_900 = 2131100101;
  public static int lime_a100 = 2131100102;
  public static int lime_a200 = 2131100103;
  public static int lime_a400 = 2131100104;
  public static int lime_a700 = 2131100105;
  /**
   * Orange jumps 878 past lime_a700 to 2131100983, the widest jump between any two hues here.
   */
  public static int orange_100 = 2131100983;
  public static int orange_200 = 2131100984;
  public static int orange_300 = 2131100985;
  public static int orange_400 = 2131100986;
  public static int orange_50 = 2131100987;
  public static int orange_500 = 2131100988;
  public static int orange_600 = 2131100989;
  public static int orange_700 = 2131100990;
  public static int orange_800 = 2131100991;
  public static int orange_900 = 2131100992;
  public static int orange_a100 = 2131100993;
  public static int orange_a200 = 2131100994;
  public static int orange_a400 = 2131100995;
  public static int orange_a700 = 2131100996;
  /**
   * Pink follows orange_a700 directly, running from 2131100997 to 2131101010.
   */
  public static int pink_100 = 2131100997;
  public static int pink_200 = 2131100998;
  public static int pink_300 = 2131100999;
  public static int pink_400 = 2131101000;
  public static int pink_50 = 2131101001;
  public static int pink_500 = 2131101002;
  public static int pink_600 = 2131101003;
  public static int pink_700 = 2131101004;
  public static int pink_800 = 2131101005;
  public static int pink_900 = 2131101006;
  public static int pink_a100 = 2131101007;
  public static int pink_a200 = 2131101008;
  public static int pink_a400 = 2131101009;
  public static int pink_a700 = 2131101010;
  /**
   * Purple starts 13 above pink_a700, at 2131101023.
   */
  public static int purple_100 = 2131101023;
  public static int purple_200 = 2131101024;
  public static int purple_300 = 2131101025;
  public static int purple_400 = 2131101026;
  public static int purple_50 = 2131101027;
  public static int purple_500 = 2131101028;
  public static int purple_600 = 2131101029;
  public static int purple_700 = 2131101030;
  public static int purple_800 = 2131101031;
  public static int purple_900 = 2131101032;
  public static int purple_a100 = 2131101033;
  public static int purple_a200 = 2131101034;
  public static int purple_a400 = 2131101035;
  public static int purple_a700 = 2131101036;
  /**
   * Red starts 3 above purple_a700, at 2131101039.
   */
  public static int red_100 = 2131101039;
  public static int red_200 = 2131101040;
  public static int red_300 = 2131101041;
  public static int red_400 = 2131101042;
  public static int red_50 = 2131101043;
  public static int red_500 = 2131101044;
  public static int red_600 = 2131101045;
  public static int red_700 = 2131101046;
  public static int red_800 = 2131101047;
  public static int red_900 = 2131101048;
  public static int red_a100 = 2131101049;
  public static int red_a200 = 2131101050;
  public static int red_a400 = 2131101051;
  public static int red_a700 = 2131101052;
  /**
   * Teal starts 26 above red_a700, at 2131101078.
   */
  public static int teal_100 = 2131101078;
  public static int teal_200 = 2131101079;
  public static int teal_300 = 2131101080;
  public static int teal_400 = 2131101081;
  public static int teal_50 = 2131101082;
  public static int teal_500 = 2131101083;
  public static int teal_600 = 2131101084;
  public static int teal_700 = 2131101085;
  public static int teal_800 = 2131101086;
  public static int teal_900 = 2131101087;
  public static int teal_a100 = 2131101088;
  public static int teal_a200 = 2131101089;
  public static int teal_a400 = 2131101090;
  public static int teal_a700 = 2131101091;
  /**
   * Yellow starts 38 above teal_a700 and holds the largest value in the class, with yellow_a700 at
   * 2131101142.
   */
  public static int yellow_100 = 2131101129;
  public static int yellow_200 = 2131101130;
  public static int yellow_300 = 2131101131;
  public static int yellow_400 = 2131101132;
  public static int yellow_50 = 2131101133;
  public static int yellow_500 = 2131101134;
  public static int yellow_600 = 2131101135;
  public static int yellow_700 = 2131101136;
  public static int yellow_800 = 2131101137;
  public static int yellow_900 = 2131101138;
  public static int yellow_a100 = 2131101139;
  public static int yellow_a200 = 2131101140;
  public static int yellow_a400 = 2131101141;
  public static int yellow_a700 = 2131101142;

  /**
   * The constructor is private, so the holder cannot be instantiated, even from the same package.
   */
  private R$color() {}
}
