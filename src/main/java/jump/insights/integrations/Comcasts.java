/*
 * Extracts the trackingData attribute value from a SMIL document and splits it into pipe-separated
 * key=value fields. It uses those fields to replace the insights user info and the player
 * extension's content info. A uids field yields a registered user, with rc as the rating class. A
 * pgid field, or failing that mediaPid, becomes the content id. When a field is missing, the
 * corresponding current value is left unchanged.
 */
package jump.insights.integrations;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jump.JumpKit;
import jump.insights.models.contextinformation.JKContextContent;
import jump.insights.models.contextinformation.JKUserInfo;
import jump.insights.models.contextinformation.JKUserType;

public class Comcasts {

    /**
     * The lookbehind requires the literal "trackingData" value=" prefix, so the match is only the
     * quoted value; "trackingData" value="a=1|b=2" yields a=1|b=2.
     */
    static Pattern trackingDataPattern = Pattern.compile("(?<=\"trackingData\" value=\")([^\"]+)");

    public static JKContextContent generateContentInfo(HashMap trackingData) {
        String contentId = (String) trackingData.get("pgid");

        // mediaPid is the fallback; with neither key present, no content info is produced.
        if (contentId == null) {
            String mediaPid = (String) trackingData.get("mediaPid");
            if (mediaPid != null) {
                contentId = mediaPid;
            } else {
                contentId = null;
            }
        }

        if (contentId == null) {
            return null;
        }

        // Only the content id is filled; the next two fields are empty strings and the rest are
        // null.
        return new JKContextContent(
                contentId,
                "",
                "",
                null,
                null,
                null,
                null,
                null,
                null,
                null);
    }

    public static JKUserInfo generateUserInfo(HashMap trackingData) {
        String uids = (String) trackingData.get("uids");

        String ratingClass = (String) trackingData.get("rc");
        try {
            if (uids != null) {
                return new JKUserInfo(JKUserType.REGISTERED, uids, ratingClass, null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void parseSmilInfo(@NonNull String smilInfo) {
        // Checked even though the parameter is @NonNull, since the annotation is not enforced at
        // runtime.
        if (smilInfo == null) {
            return;
        }

        String trackingData = searchTrackingData(smilInfo);

        if (trackingData == null) {
            return;
        }

        // parse extracted tracking data
        HashMap<String, String> fields = parseTrackingData(trackingData);

        JKUserInfo userInfo = generateUserInfo(fields);
        if (userInfo != null) {
            JumpKit.insights.setUserInfo(userInfo);
        }

        JKContextContent contentInfo = generateContentInfo(fields);
        if (contentInfo != null) {
            // Content info goes to the exoplayer extension's JumpKit, while user info goes to the
            // core JumpKit above.
            jump.exoplayerextension.JumpKit.insights.setContentInfo(contentInfo);
        }

    }

    public static HashMap<String, String> parseTrackingData(String trackingData) {
        HashMap<String, String> map = new HashMap<>();

        // The pipe sits in a character class because split takes a regex. Pairs without exactly
        // one '=' are skipped, and later duplicates overwrite earlier ones: a=1|b|c=2=3|a=4 gives
        // {a=4}.
        String[] keyValuePairs = trackingData.split("[|]");
        for (String keyValuePair: keyValuePairs) {
            String[] keyValue = keyValuePair.split("=");

            if (keyValue.length == 2) {
                map.put(keyValue[0], keyValue[1]);
            }

        }

        return map;
    }

    public static void parseTrackingData() {

    }

    public static String searchTrackingData(String smilInfo) {
        Matcher m = trackingDataPattern.matcher(smilInfo);

        // Only the first trackingData occurrence is used; because the lookbehind consumes nothing,
        // group 0 is the same text as capture group 1.
        if (m.find() && m.groupCount() == 1) {
            return m.group(0);
        }

        return null;
    }
}
