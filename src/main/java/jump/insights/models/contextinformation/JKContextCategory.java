/*
 * A category id and name, each set once by the constructor, with no getters.
 */
package jump.insights.models.contextinformation;

public class JKContextCategory {

    private String categoryId;
    private String categoryName;

    public JKContextCategory(String categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }
}
