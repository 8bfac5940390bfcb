/*
 * Holds one stored row (an id, a profile and a status) and converts it both ways: from a Cursor
 * row and to an SQL values tuple.
 */
package unnamed;

import android.database.Cursor;

public final class DbRecord extends SocialUser {
    public Profile profile;
    public int status;
    public int id;

    public DbRecord(Profile _profile, int _status, int _id) {
        profile = _profile;
        status = _status;
        id = _id;
    }


    /**
     * Column positions are fixed, so the query must select id, profile id, name, thumbnail URL and
     * status in that order.
     */
    public DbRecord(Cursor cursor) {
        final int _id_id = 0;
        final int _id_id_profile = 1;
        final int _name_profile = 2;
        final int _thumb_url_profile = 3;
        final int _status_id = 4;

        profile = new Profile(cursor.getString(_id_id_profile), cursor.getString(_name_profile), cursor.getString(_thumb_url_profile));

        status = cursor.getInt(_status_id);

        id = cursor.getInt(_id_id);
    }

    /**
     * Example: id 7, profile id p1, name O'Neil, thumbnail u and status 2 give
     * (7,'p1','O''Neil','u',2).
     */
    public final String toSqlValues() {
        return "(" + id + ",'" + escape(profile.getId()) + "','" + escape(profile.getName()) + "','" + escape(profile.getThumbnailUrl()) + "'," + status + ")";
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
