/*
 * Button that carries two string ids, a Facebook id and a promotion id, which callers set and read
 * back.
 */
package com.oblara.facebookthumbsup.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class OblaRaButton extends Button {

    public OblaRaButton(Context context) {
        super(context);
    }

    public OblaRaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OblaRaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Public and also reachable through the accessors below; both stay null until set.
     */
    public String facebookId;
    public String promotionId;

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }
}
