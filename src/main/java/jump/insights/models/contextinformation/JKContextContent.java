/*
 * Holds the descriptive fields of one piece of content for event context; only the id is exposed
 * through a getter.
 */
package jump.insights.models.contextinformation;

import java.util.List;

import jump.insights.models.track.events.JKContentType;
import jump.insights.models.track.events.JKTransactionType;

/**
 * The content being played; the JSON keys are those the page sends in contentInfo.
 */
public class JKContextContent {

    private String contentId;
    private String contentTitle;
    private String contentSerieTitle;
    /**
     * These are Integer rather than int, so a missing episode or season stays null instead of
     * reading as 0.
     */
    private Integer contentEpisodeNumber;
    private Integer contentSeasonNumber;
    private String contentDescription;
    private JKContextCategory contentCategory;
    private JKContextSubcategory contentSubCategory;
    private List<JKContextGenre> contentGenres;
    private String contentProvider;
    private JKTransactionType contentTransactionType;
    private JKContentType contentType;
    private String contentLanguage;

    public JKContextContent(String id, String title, String serieTitle, Integer episode, Integer season,
                            String description, JKContextCategory category, JKContextSubcategory subcategory,
                            List<JKContextGenre> genres, String provider) {
        // The shorter constructor leaves transaction type, content type and language null.
        this(id, title, serieTitle, episode, season, description, category, subcategory, genres, provider, null, null, null);
    }

    public JKContextContent(String id, String title, String serieTitle, Integer episode, Integer season,
                            String description, JKContextCategory category, JKContextSubcategory subcategory,
                            List<JKContextGenre> genres, String provider, JKTransactionType transactionType,
                            JKContentType contentType, String language) {
        // References are stored as given, so later changes to the caller's genres list show up in
        // this object.
        this.contentId = id;
        this.contentTitle = title;
        this.contentSerieTitle = serieTitle;
        this.contentEpisodeNumber = episode;
        this.contentSeasonNumber = season;
        this.contentDescription = description;
        this.contentCategory = category;
        this.contentSubCategory = subcategory;
        this.contentGenres = genres;
        this.contentProvider = provider;
        this.contentTransactionType = transactionType;
        this.contentType = contentType;
        this.contentLanguage = language;
    }

    public String getId() {
        return contentId;
    }
}
