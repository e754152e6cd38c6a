/*
 * Parses one comma-separated rule string into six whole-number limits, a network name and an ad
 * unit id, all kept in package-visible fields for callers to read. The constructor accepts the
 * string only when it splits into at least eight parts and the first six parse as longs after
 * their spaces are removed. Any other input leaves every number 0 and both strings empty.
 */
package com.zenvidor.purplebackgrounds.purplepictureapp;

public class AdRule {
    long countLimit;
    long durationLimit;
    long clickLimit;
    long starts;
    long minimumCount;
    long limit;
    String network;
    String adUnitId;

    /**
     * True exactly when Long.parseLong accepts the whole string, so "-4" and "+4" count as numeric
     * while "", "4.0" and values beyond the long range do not.
     */
    public boolean isNumeric(String str)
    {
        try
        {
            Long.parseLong(str);
        }
        catch(NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }

    public AdRule(String str)
    {
        String[] strings = str.split(",");
        // More than seven parts means at least eight. String.split drops trailing empty parts, so
        // "1,2,3,4,5,6,net," yields seven parts and falls through to the all-zero branch.
        if (strings.length > 7) {
            // Fields 0-5 must all be numbers; otherwise the fallback below applies.
            if (isNumeric(strings[0].replace(" ","")) &&
                    isNumeric(strings[1].replace(" ","")) && isNumeric(strings[2].replace(" ","")) && isNumeric(strings[3].replace(" ","")) && isNumeric(strings[4].replace(" ","")) && isNumeric(strings[5].replace(" ",""))) {
                countLimit = Long.parseLong(strings[0].replace(" ",""));
                durationLimit = Long.parseLong(strings[1].replace(" ",""));
                clickLimit = Long.parseLong(strings[2].replace(" ",""));
                starts = Long.parseLong(strings[3].replace(" ",""));
                minimumCount = Long.parseLong(strings[4].replace(" ",""));

                // Clamped to at least 1, so 0 or -3 becomes 1. The fallback branches leave it 0.
                if (minimumCount < 1)
                    minimumCount = 1;

                limit = Long.parseLong(strings[5].replace(" ",""));
                // Spaces are stripped from every field, e.g. " 3, 10 ,2" reads as 3, 10, 2. network
                // is lowercased, adUnitId keeps its case, and fields after the eighth are
                // ignored.
                network = strings[6].replace(" ","").toLowerCase();
                adUnitId = strings[7].replace(" ","");
            } else {
                // Same all-zero, empty-string result as a string with too few parts.
                countLimit = 0;
                durationLimit = 0;
                clickLimit = 0;
                starts = 0;
                minimumCount = 0;
                limit = 0;
                network = "";
                adUnitId = "";
            }
        }
        else {
            countLimit = 0;
            durationLimit = 0;
            clickLimit = 0;
            starts = 0;
            minimumCount = 0;
            limit = 0;
            network = "";
            adUnitId = "";
        }
    }
}
