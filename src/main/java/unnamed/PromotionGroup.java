package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of promotions and the link to the next page. The list starts empty, never null.
 */
public final class PromotionGroup {

    public String nextPage;
    public List<Promotion> promotions;

    public PromotionGroup() {
        promotions = new ArrayList<>();
    }
}
