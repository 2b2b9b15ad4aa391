package desktop.DB;

import com.activeandroid.Model;
import com.activeandroid.query.Delete;

/**
 * A model whose whole table can be emptied at once.
 */
public abstract class TruncatableModel extends Model {

    public static void truncate(Class<? extends Model> type) {
        new Delete().from(type).execute();
    }
}
