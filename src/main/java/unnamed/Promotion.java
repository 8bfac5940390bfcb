package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class Promotion {
    private static final String TAG = Promotion.class.getSimpleName();
    /**
     * Each instance has its own SimpleDateFormat, so parsing is not shared between threads.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public String id;
    public String name;
    public String description;
    public String imageUrl;
    public String link;
    public int points;
    public int maxCount;
    public long createdTime;

    public Promotion(String _id, String _name, String _description, String _imageUrl, String _link, int _points, int _maxCount, String createdTime) {
        id = _id;
        name = _name;
        description = _description;
        imageUrl = _imageUrl;
        link = _link;
        points = _points;
        maxCount = _maxCount;

        try {
            // createdTime stays 0 when the string is empty or cannot be parsed.
            if (StringUtils.isNotEmpty(createdTime)) {
                this.createdTime = dateFormat.parse(createdTime).getTime();
            }
        } catch (ParseException ex) {
        }
    }

    /**
     * Two promotions are equal when their names match ignoring case. The id and other fields are
     * not compared.
     */
    public boolean equals(Object object) {
        if (object instanceof Promotion) {
            Promotion group = (Promotion) object;
            return name.equalsIgnoreCase(group.name);
        }

        return false;
    }

}
