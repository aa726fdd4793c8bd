/*
 * Holds user attributes for analytics context. Both constructors throw a checked Exception when
 * the type is REGISTERED and userId is null; any other combination, including a null type, is
 * accepted. anonymousInstance builds an ANONYMOUS user with every other field null and catches the
 * exception, which the check never raises for ANONYMOUS. The seven-argument constructor adds the
 * operator; the six-argument one leaves it null.
 */
package jump.insights.models.contextinformation;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;

public class JKUserInfo {

    public String getUserBirthDate() {
        return userBirthDate;
    }

    public String getUserCountry() {
        return userCountry;
    }

    public String getUserID() {
        return userId;
    }

    public String getUserOperator() { return userOperator; }

    public String getUserProfileId() {
        return userProfileId;
    }

    public JKUserSex getUserSex() {
        return userSex;
    }

    public JKUserType getUserType() {
        return userType;
    }

    /**
     * The result is null only if the constructor throws; the caught exception is printed rather
     * than rethrown.
     */
    public static JKUserInfo anonymousInstance() {

        JKUserInfo instance = null;
        try {
            instance = new JKUserInfo(JKUserType.ANONYMOUS, null, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return instance;
    }

    public JKUserInfo(JKUserType userType,
                      String userId,
                      String country,
                      String birthDate,
                      JKUserSex sex,
                      String userProfileId) throws Exception {

        // Only REGISTERED needs an id; MVPD and ANONYMOUS users may have a null userId.
        if (userType == JKUserType.REGISTERED && userId == null) {
            throw new Exception("User type mismatch");
        }

        this.userType = userType;
        this.userId = userId;
        this.userCountry = country;
        this.userBirthDate = birthDate;
        this.userSex = sex;
        this.userProfileId = userProfileId;
    }

    public JKUserInfo(JKUserType userType,
                      String userId,
                      String country,
                      String birthDate,
                      JKUserSex sex,
                      String userProfileId,
                      String operator) throws Exception {

        // Same rule as the six-argument constructor, with the operator stored as well.
        if (userType == JKUserType.REGISTERED && userId == null) {
            throw new Exception("User type mismatch");
        }

        this.userType = userType;
        this.userId = userId;
        this.userCountry = country;
        this.userBirthDate = birthDate;
        this.userSex = sex;
        this.userProfileId = userProfileId;
        this.userOperator = operator;
    }

    private String userBirthDate;
    private String userCountry;

    private String userId;
    private String userProfileId;

    @Expose private String userOperator;
    /**
     * The constructors do not check these for null, and anonymousInstance leaves userSex null.
     */
    @NonNull private JKUserType userType;
    @NonNull private JKUserSex userSex;
}
