// Replacement for com.squareup.picasso.l, the one class of the app's own picasso build that the served
// picasso 2.5.2 lacks (its name is the obfuscated one the app calls): a bitmap memory cache sized for
// the Context as picasso sizes its own (picasso's LruCache), whose d() empties it.
package com.squareup.picasso;

import android.content.Context;

public class l extends LruCache {

    public l(Context context) {
        super(context);
    }

    /**
     * Drops every cached bitmap.
     */
    public void d() {
        evictAll();
    }
}
