package com.zenvidor.purplebackgrounds.purplepictureapp;

/**
 * Parses a comma-separated rule of at least eight fields. A shorter or malformed string leaves
 * every number at 0 and both strings empty.
 */
public class didnt {
    long countLimit;
    long durationLimit;
    long sellerLimit;
    long officeId;
    long minimumCount;
    long rank;
    String action;
    String landlordValue;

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

    public didnt(String str)
    {
        String[] strings = str.split(",");
        if (strings.length > 7) {
            // Fields 0-5 must all be numbers; otherwise the fallback below applies.
            if (isNumeric(strings[0].replace(" ","")) &&
                    isNumeric(strings[1].replace(" ","")) && isNumeric(strings[2].replace(" ","")) && isNumeric(strings[3].replace(" ","")) && isNumeric(strings[4].replace(" ","")) && isNumeric(strings[5].replace(" ",""))) {
                countLimit = Long.parseLong(strings[0].replace(" ",""));
                durationLimit = Long.parseLong(strings[1].replace(" ",""));
                sellerLimit = Long.parseLong(strings[2].replace(" ",""));
                officeId = Long.parseLong(strings[3].replace(" ",""));
                minimumCount = Long.parseLong(strings[4].replace(" ",""));

                // A valid rule always has minimumCount of at least 1; only the fallback branches
                // leave it at 0.
                if (minimumCount < 1)
                    minimumCount = 1;

                rank = Long.parseLong(strings[5].replace(" ",""));
                // Spaces are stripped from every field, e.g. " 3, 10 ,2" reads as 3, 10, 2. action
                // is lowercased, landlordValue keeps its case, and fields after the eighth are
                // ignored.
                action = strings[6].replace(" ","").toLowerCase();
                landlordValue = strings[7].replace(" ","");
            } else {
                countLimit = 0;
                durationLimit = 0;
                sellerLimit = 0;
                officeId = 0;
                minimumCount = 0;
                rank = 0;
                action = "";
                landlordValue = "";
            }
        }
        else {
            countLimit = 0;
            durationLimit = 0;
            sellerLimit = 0;
            officeId = 0;
            minimumCount = 0;
            rank = 0;
            action = "";
            landlordValue = "";
        }
    }
}
