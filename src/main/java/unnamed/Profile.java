/*
 * Serializable holder for a person's id, name, picture URL and thumbnail URL. The three-value
 * constructor copies the picture URL into the thumbnail, so both start equal, and afterwards the
 * setters change each one independently. The empty constructor leaves every field null.
 */
package unnamed;

import java.io.Serializable;

public class Profile implements Serializable {
    protected String id;
    protected String name;
    protected String pictureUrl;
    protected String thumbnailUrl;

    public Profile(String _id, String _name, String _pictureUrl) {
        id = _id;
        name = _name;
        pictureUrl = _pictureUrl;
        thumbnailUrl = pictureUrl;
    }

    public Profile() {

    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPictureUrl() {
        return pictureUrl;
    }

    public final void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public final String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public final void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

}
