/*
 * A subcategory record whose three strings are set once by the constructor. The argument order is
 * subcategory id, then category id, then name.
 */
package jump.insights.models.contextinformation;

/**
 * Carries its parent category id beside its own.
 */
public class JKContextSubcategory {

    private String subcategoryId;
    private String categoryId;
    private String subcategoryName;

    public JKContextSubcategory(String subcategoryId, String categoryId, String subcategoryName) {
        this.subcategoryId = subcategoryId;
        this.categoryId = categoryId;
        this.subcategoryName = subcategoryName;
    }
}
