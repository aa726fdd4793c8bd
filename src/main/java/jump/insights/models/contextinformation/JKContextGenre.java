/*
 * A genre with an id and a name, optionally placed under a category and a subcategory. All four
 * are set once by the constructor and may be null.
 */
package jump.insights.models.contextinformation;

public class JKContextGenre {

    private String genreId;
    private String genreName;
    private JKContextCategory category;
    private JKContextSubcategory subcategory;

    public JKContextGenre(String genreId, String genreName, JKContextCategory category, JKContextSubcategory subcategory) {
        this.genreId = genreId;
        this.genreName = genreName;
        this.category = category;
        this.subcategory = subcategory;
    }
}
