package com.minevan.gnetreport;

/**
 * Holds per-cell report fields; resolveBand maps a channel number to a band label for the
 * generation in use and can also store that label in the band field.
 */
public class CellSignalReport {

    public boolean hasSignal;
    String generation3;
    public String radioType;
    public String band;
    public boolean allowed;
    String cellInfoTag;
    private double nrSsSinr;
    private double cachedLevel;


    /**
     * Returns the band label for bandNumber under generation typeRat2, or "" when no rule matches.
     * An empty typeRat2 means "use the current generation" and also refreshes the band field.
     * typeRat2 must not be null, because equals is called on it before the try block.
     */
    String resolveBand(String bandNumber, String typeRat2) {

        // Holds the generation string ("2G", "3G", "4G" or "5G") that picks the table. Any other
        // value falls through to "".
        String temp = "";
        // This local shadows the field of the same name; only the final assignment below copies it
        // to this.band.
        String band = "";

        // This branch runs only for the current-generation case. The field is cleared first, so an
        // exception from getNetworkGeneration, which sits outside the try, leaves it empty rather
        // than holding an earlier label.
        if (typeRat2.equals("")) {
            this.band = "";
            temp = getNetworkGeneration();
        } else {
            temp = typeRat2;
        }

        // Every failure inside this block ends in "", never an exception to the caller.
        try {
            boolean cdma = false;
            int neco;
            // parseInt rejects null, blanks, decimals and values beyond the int range, and all of
            // them land in the catch. A leading sign is accepted. Negative numbers parse but match
            // no range, so they also give "".
            neco = Integer.parseInt(bandNumber);
            // A null phone type name throws here and is caught, giving "".
            if (getPhoneTypeName().equals("CDMA"))
                cdma = true;

            // A non-CDMA phone with a non-empty type name gets all four tables. An empty type name
            // skips every table and returns "".
            if (!cdma && !getPhoneTypeName().equals("")) {

                if (temp.equals("2G")) {
                    // 2G table. The first matching range wins. Channel 0 and 975–1024 both give
                    // EGSM, and PGSM starts at 1, so 0 never reads as PGSM. Example: 600 gives DCS
                    // and 1000 gives EGSM.
                    if (neco >= 259 && neco <= 293)
                        band = "G450";
                    else if (neco >= 306 && neco <= 340)
                        band = "G480";
                    else if (neco >= 438 && neco <= 511)
                        band = "G710";
                    else if (neco >= 128 && neco <= 251)
                        band = "G850";
                    else if (neco >= 1 && neco <= 124)
                        band = "PGSM";
                    else if (neco == 0 || (neco >= 975 && neco <= 1024))
                        band = "EGSM";
                    else if (neco >= 955 && neco <= 974)
                        band = "RGSM";
                    else if (neco >= 512 && neco <= 885)
                        band = "DCS";
                    else
                        band = "";
                } else if (temp.equals("3G")) {
                    // 3G table, checked top to bottom with the first hit winning, so the order of
                    // entries decides overlapping numbers. Example: 10700 gives U1 and 3000 gives
                    // U8. The CDMA branch repeats this table, so keep both copies in step.
                    if (neco >= 10562 && neco <= 10838)
                        band = "U1";
                    else if (neco >= 9662 && neco <= 9938)
                        band = "U2";
                    else if (neco >= 1162 && neco <= 1513)
                        band = "U3";
                    else if (neco >= 1537 && neco <= 1738)
                        band = "U4";
                    else if (neco >= 4357 && neco <= 4458)
                        band = "U5";
                    else if (neco >= 4387 && neco <= 4413)
                        band = "U6";
                    else if (neco >= 2237 && neco <= 2563)
                        band = "U7";
                    else if (neco >= 2937 && neco <= 3088)
                        band = "U8";
                    else if (neco >= 9237 && neco <= 9387)
                        band = "U9";
                    else if (neco >= 3112 && neco <= 3388)
                        band = "U10";
                    else if (neco >= 3712 && neco <= 3787)
                        band = "U11";
                    else if (neco >= 3842 && neco <= 3903)
                        band = "U12";
                    else if (neco >= 4017 && neco <= 4043)
                        band = "U13";
                    else if (neco >= 4117 && neco <= 4143)
                        band = "U14";
                    else if (neco >= 712 && neco <= 763)
                        band = "U19";
                    else if (neco >= 4512 && neco <= 4638)
                        band = "U20";
                    else if (neco >= 862 && neco <= 912)
                        band = "U21";
                    else if (neco >= 4662 && neco <= 5038)
                        band = "U22";
                    else if (neco >= 5112 && neco <= 5413)
                        band = "U25";
                    else if (neco >= 5762 && neco <= 5913)
                        band = "U26";
                    else if (neco >= 6617 && neco <= 6813)
                        band = "U32";
                    else
                        band = "";
                } else if (temp.equals("4G")) {
                    // 4G table. Numbers in the gaps between ranges return "", for example
                    // 4950–5009, 5380–5729 and 7400–7499. The entries from 65536 up sit before the
                    // 36000–59139 entries, but the two spans do not meet, so that order changes no
                    // result. Example: 1300 gives L3 and 66436 gives L66. The CDMA branch repeats
                    // this table.
                    if (neco >= 0 && neco <= 599)
                        band = "L1";
                    else if (neco >= 600 && neco <= 1199)
                        band = "L2";
                    else if (neco >= 1200 && neco <= 1949)
                        band = "L3";
                    else if (neco >= 1950 && neco <= 2399)
                        band = "L4";
                    else if (neco >= 2400 && neco <= 2649)
                        band = "L5";
                    else if (neco >= 2650 && neco <= 2749)
                        band = "L6";
                    else if (neco >= 2750 && neco <= 3449)
                        band = "L7";
                    else if (neco >= 3450 && neco <= 3799)
                        band = "L8";
                    else if (neco >= 3800 && neco <= 4149)
                        band = "L9";
                    else if (neco >= 4150 && neco <= 4749)
                        band = "L10";
                    else if (neco >= 4750 && neco <= 4949)
                        band = "L11";
                    else if (neco >= 5010 && neco <= 5179)
                        band = "L12";
                    else if (neco >= 5180 && neco <= 5279)
                        band = "L13";
                    else if (neco >= 5280 && neco <= 5379)
                        band = "L14";
                    else if (neco >= 5730 && neco <= 5849)
                        band = "L17";
                    else if (neco >= 5850 && neco <= 5999)
                        band = "L18";
                    else if (neco >= 6000 && neco <= 6149)
                        band = "L19";
                    else if (neco >= 6150 && neco <= 6449)
                        band = "L20";
                    else if (neco >= 6450 && neco <= 6599)
                        band = "L21";
                    else if (neco >= 6600 && neco <= 7399)
                        band = "L22";
                    else if (neco >= 7500 && neco <= 7699)
                        band = "L23";
                    else if (neco >= 7700 && neco <= 8039)
                        band = "L24";
                    else if (neco >= 8040 && neco <= 8689)
                        band = "L25";
                    else if (neco >= 8690 && neco <= 9039)
                        band = "L26";
                    else if (neco >= 9040 && neco <= 9209)
                        band = "L27";
                    else if (neco >= 9210 && neco <= 9659)
                        band = "L28";
                    else if (neco >= 9660 && neco <= 9769)
                        band = "L29";
                    else if (neco >= 9770 && neco <= 9869)
                        band = "L30";
                    else if (neco >= 9870 && neco <= 9919)
                        band = "L31";
                    else if (neco >= 9920 && neco <= 10359)
                        band = "L32";
                    else if (neco >= 65536 && neco <= 66435)
                        band = "L65";
                    else if (neco >= 66436 && neco <= 67335)
                        band = "L66";
                    else if (neco >= 67336 && neco <= 67535)
                        band = "L67";
                    else if (neco >= 67536 && neco <= 67835)
                        band = "L68";
                    else if (neco >= 67836 && neco <= 68335)
                        band = "L69";
                    else if (neco >= 68336 && neco <= 68585)
                        band = "L70";
                    else if (neco >= 68586 && neco <= 68935)
                        band = "L71";
                    else if (neco >= 68936 && neco <= 68985)
                        band = "L72";
                    else if (neco >= 68986 && neco <= 69035)
                        band = "L73";
                    else if (neco >= 69036 && neco <= 69465)
                        band = "L74";
                    else if (neco >= 69466 && neco <= 70315)
                        band = "L75";
                    else if (neco >= 70316 && neco <= 70365)
                        band = "L76";
                    else if (neco >= 255144 && neco <= 256143)
                        band = "L252";
                    else if (neco >= 260894 && neco <= 262143)
                        band = "L255";
                    else if (neco >= 36000 && neco <= 36199)
                        band = "L33";
                    else if (neco >= 36200 && neco <= 36349)
                        band = "L34";
                    else if (neco >= 36350 && neco <= 36949)
                        band = "L35";
                    else if (neco >= 36950 && neco <= 37549)
                        band = "L36";
                    else if (neco >= 37550 && neco <= 37749)
                        band = "L37";
                    else if (neco >= 37750 && neco <= 38249)
                        band = "L38";
                    else if (neco >= 38250 && neco <= 38649)
                        band = "L39";
                    else if (neco >= 38650 && neco <= 39649)
                        band = "L40";
                    else if (neco >= 39650 && neco <= 41589)
                        band = "L41";
                    else if (neco >= 41590 && neco <= 43589)
                        band = "L42";
                    else if (neco >= 43590 && neco <= 45589)
                        band = "L43";
                    else if (neco >= 45590 && neco <= 46589)
                        band = "L44";
                    else if (neco >= 46590 && neco <= 46789)
                        band = "L45";
                    else if (neco >= 46789 && neco <= 46789)
                        band = "L46";
                    else if (neco >= 54540 && neco <= 55239)
                        band = "L47";
                    else if (neco >= 55240 && neco <= 56739)
                        band = "L48";
                    else if (neco >= 56740 && neco <= 58239)
                        band = "L49";
                    else if (neco >= 58240 && neco <= 59089)
                        band = "L50";
                    else if (neco >= 59090 && neco <= 59139)
                        band = "L51";
                    else
                        band = "";
                } else if (temp.equals("5G")) {
                    // 5G table. Several ranges overlap, and the earlier entry takes the shared
                    // numbers. Example: 386000 gives N2, while 398500 is past N2 and gives N25.
                    // Likewise 430000 gives N1 and 436000 gives N66. Reordering these lines
                    // changes results.
                    if (neco >= 422000 && neco <= 434000)
                        band = "N1";
                    else if (neco >= 386000 && neco <= 398000)
                        band = "N2";
                    else if (neco >= 361000 && neco <= 376000)
                        band = "N3";
                    else if (neco >= 173800 && neco <= 178800)
                        band = "N5";
                    else if (neco >= 524000 && neco <= 538000)
                        band = "N7";
                    else if (neco >= 185000 && neco <= 192000)
                        band = "N8";
                    else if (neco >= 145800 && neco <= 149200)
                        band = "N12";
                    else if (neco >= 158200 && neco <= 164200)
                        band = "N20";
                    else if (neco >= 386000 && neco <= 399000)
                        band = "N25";
                    else if (neco >= 151600 && neco <= 160600)
                        band = "N28";
                    else if (neco >= 402000 && neco <= 405000)
                        band = "N34";
                    else if (neco >= 514000 && neco <= 524000)
                        band = "N38";
                    else if (neco >= 376000 && neco <= 384000)
                        band = "N39";
                    else if (neco >= 460000 && neco <= 480000)
                        band = "N40";
                    else if (neco >= 499200 && neco <= 537999)
                        band = "N41";
                    else if (neco >= 286400 && neco <= 303400)
                        band = "N50";
                    else if (neco >= 285400 && neco <= 286400)
                        band = "N51";
                    else if (neco >= 422000 && neco <= 440000)
                        band = "N66";
                    else if (neco >= 399000 && neco <= 404000)
                        band = "N70";
                    else if (neco >= 123400 && neco <= 130400)
                        band = "N71";
                    else if (neco >= 295000 && neco <= 303600)
                        band = "N74";
                    else if (neco >= 286400 && neco <= 303400)
                        band = "N75";
                    else if (neco >= 285400 && neco <= 286400)
                        band = "N76";
                    else if (neco >= 620000 && neco <= 680000)
                        band = "N77";
                    else if (neco >= 620000 && neco <= 653333)
                        band = "N78";
                    else if (neco >= 693334 && neco <= 733333)
                        band = "N79";
                    else if (neco >= 2054166 && neco <= 2104165)
                        band = "N257";
                    else if (neco >= 2016667 && neco <= 2070832)
                        band = "N258";
                    else if (neco >= 2229166 && neco <= 2279165)
                        band = "N260";
                    else if (neco >= 2070833 && neco <= 2084999)
                        band = "N261";
                    else
                        band = "";
                } else
                    band = "";
            } else if (getPhoneTypeName().equals("CDMA") && !temp.equals("2G")) {
                // The CDMA path has only 3G and 4G tables. 2G is excluded by the condition above,
                // and a 5G generation falls to the final else and returns "".
                if (temp.equals("3G")) {
                    // Must match the non-CDMA 3G table entry for entry; CDMA phones get the same
                    // labels for the same numbers.
                    if (neco >= 10562 && neco <= 10838)
                        band = "U1";
                    else if (neco >= 9662 && neco <= 9938)
                        band = "U2";
                    else if (neco >= 1162 && neco <= 1513)
                        band = "U3";
                    else if (neco >= 1537 && neco <= 1738)
                        band = "U4";
                    else if (neco >= 4357 && neco <= 4458)
                        band = "U5";
                    else if (neco >= 4387 && neco <= 4413)
                        band = "U6";
                    else if (neco >= 2237 && neco <= 2563)
                        band = "U7";
                    else if (neco >= 2937 && neco <= 3088)
                        band = "U8";
                    else if (neco >= 9237 && neco <= 9387)
                        band = "U9";
                    else if (neco >= 3112 && neco <= 3388)
                        band = "U10";
                    else if (neco >= 3712 && neco <= 3787)
                        band = "U11";
                    else if (neco >= 3842 && neco <= 3903)
                        band = "U12";
                    else if (neco >= 4017 && neco <= 4043)
                        band = "U13";
                    else if (neco >= 4117 && neco <= 4143)
                        band = "U14";
                    else if (neco >= 712 && neco <= 763)
                        band = "U19";
                    else if (neco >= 4512 && neco <= 4638)
                        band = "U20";
                    else if (neco >= 862 && neco <= 912)
                        band = "U21";
                    else if (neco >= 4662 && neco <= 5038)
                        band = "U22";
                    else if (neco >= 5112 && neco <= 5413)
                        band = "U25";
                    else if (neco >= 5762 && neco <= 5913)
                        band = "U26";
                    else if (neco >= 6617 && neco <= 6813)
                        band = "U32";
                    else
                        band = "";
                } else if (temp.equals("4G")) {
                    // Must match the non-CDMA 4G table entry for entry, including the position of
                    // the 65536+ block ahead of the 36000+ block.
                    if (neco >= 0 && neco <= 599)
                        band = "L1";
                    else if (neco >= 600 && neco <= 1199)
                        band = "L2";
                    else if (neco >= 1200 && neco <= 1949)
                        band = "L3";
                    else if (neco >= 1950 && neco <= 2399)
                        band = "L4";
                    else if (neco >= 2400 && neco <= 2649)
                        band = "L5";
                    else if (neco >= 2650 && neco <= 2749)
                        band = "L6";
                    else if (neco >= 2750 && neco <= 3449)
                        band = "L7";
                    else if (neco >= 3450 && neco <= 3799)
                        band = "L8";
                    else if (neco >= 3800 && neco <= 4149)
                        band = "L9";
                    else if (neco >= 4150 && neco <= 4749)
                        band = "L10";
                    else if (neco >= 4750 && neco <= 4949)
                        band = "L11";
                    else if (neco >= 5010 && neco <= 5179)
                        band = "L12";
                    else if (neco >= 5180 && neco <= 5279)
                        band = "L13";
                    else if (neco >= 5280 && neco <= 5379)
                        band = "L14";
                    else if (neco >= 5730 && neco <= 5849)
                        band = "L17";
                    else if (neco >= 5850 && neco <= 5999)
                        band = "L18";
                    else if (neco >= 6000 && neco <= 6149)
                        band = "L19";
                    else if (neco >= 6150 && neco <= 6449)
                        band = "L20";
                    else if (neco >= 6450 && neco <= 6599)
                        band = "L21";
                    else if (neco >= 6600 && neco <= 7399)
                        band = "L22";
                    else if (neco >= 7500 && neco <= 7699)
                        band = "L23";
                    else if (neco >= 7700 && neco <= 8039)
                        band = "L24";
                    else if (neco >= 8040 && neco <= 8689)
                        band = "L25";
                    else if (neco >= 8690 && neco <= 9039)
                        band = "L26";
                    else if (neco >= 9040 && neco <= 9209)
                        band = "L27";
                    else if (neco >= 9210 && neco <= 9659)
                        band = "L28";
                    else if (neco >= 9660 && neco <= 9769)
                        band = "L29";
                    else if (neco >= 9770 && neco <= 9869)
                        band = "L30";
                    else if (neco >= 9870 && neco <= 9919)
                        band = "L31";
                    else if (neco >= 9920 && neco <= 10359)
                        band = "L32";
                    else if (neco >= 65536 && neco <= 66435)
                        band = "L65";
                    else if (neco >= 66436 && neco <= 67335)
                        band = "L66";
                    else if (neco >= 67336 && neco <= 67535)
                        band = "L67";
                    else if (neco >= 67536 && neco <= 67835)
                        band = "L68";
                    else if (neco >= 67836 && neco <= 68335)
                        band = "L69";
                    else if (neco >= 68336 && neco <= 68585)
                        band = "L70";
                    else if (neco >= 68586 && neco <= 68935)
                        band = "L71";
                    else if (neco >= 68936 && neco <= 68985)
                        band = "L72";
                    else if (neco >= 68986 && neco <= 69035)
                        band = "L73";
                    else if (neco >= 69036 && neco <= 69465)
                        band = "L74";
                    else if (neco >= 69466 && neco <= 70315)
                        band = "L75";
                    else if (neco >= 70316 && neco <= 70365)
                        band = "L76";
                    else if (neco >= 255144 && neco <= 256143)
                        band = "L252";
                    else if (neco >= 260894 && neco <= 262143)
                        band = "L255";
                    else if (neco >= 36000 && neco <= 36199)
                        band = "L33";
                    else if (neco >= 36200 && neco <= 36349)
                        band = "L34";
                    else if (neco >= 36350 && neco <= 36949)
                        band = "L35";
                    else if (neco >= 36950 && neco <= 37549)
                        band = "L36";
                    else if (neco >= 37550 && neco <= 37749)
                        band = "L37";
                    else if (neco >= 37750 && neco <= 38249)
                        band = "L38";
                    else if (neco >= 38250 && neco <= 38649)
                        band = "L39";
                    else if (neco >= 38650 && neco <= 39649)
                        band = "L40";
                    else if (neco >= 39650 && neco <= 41589)
                        band = "L41";
                    else if (neco >= 41590 && neco <= 43589)
                        band = "L42";
                    else if (neco >= 43590 && neco <= 45589)
                        band = "L43";
                    else if (neco >= 45590 && neco <= 46589)
                        band = "L44";
                    else if (neco >= 46590 && neco <= 46789)
                        band = "L45";
                    else if (neco >= 46789 && neco <= 46789)
                        band = "L46";
                    else if (neco >= 54540 && neco <= 55239)
                        band = "L47";
                    else if (neco >= 55240 && neco <= 56739)
                        band = "L48";
                    else if (neco >= 56740 && neco <= 58239)
                        band = "L49";
                    else if (neco >= 58240 && neco <= 59089)
                        band = "L50";
                    else if (neco >= 59090 && neco <= 59139)
                        band = "L51";
                    else
                        band = "";
                } else
                    band = "";
            } else band = "";


        } catch (Exception ex) {
            // Catches NumberFormatException from the parse and NullPointerException from a null
            // phone type name alike. The caller sees only an empty label.
            band = "";
        }
        // The field is written only when the caller asked for the current generation. A lookup for
        // an explicit generation returns its label but leaves this.band unchanged, so querying
        // another generation does not overwrite the stored band.
        if (typeRat2.equals("")) this.band = band;

        // Every path assigns a string literal, so the result is never null. It is "" for
        // unparsable input, unknown generations, unmatched numbers and an empty phone type name.
        return band;
    }
}
