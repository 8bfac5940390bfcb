package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Named group of promotions. The list starts empty, never null.
 */
public final class PromotionGroup {

    public String name;
    public List<Promotion> promotions;

    public PromotionGroup() {
        promotions = new ArrayList<>();
    }
}
