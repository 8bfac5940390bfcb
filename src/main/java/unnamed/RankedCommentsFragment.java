/*
 * Comments ranking: rankType is set to COMMENTS before the shared RankedItemsFragment setup runs,
 * which selects the ranked_comments table and the rankedUserComments extra.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class RankedCommentsFragment extends RankedItemsFragment {
    private final String tag = getClass().getSimpleName();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rankType = ValueKind.COMMENTS;
        rootView = super.onCreateView(inflater,container,savedInstanceState);

        return rootView;
    }
}
