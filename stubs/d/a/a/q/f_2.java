/*
 * Stand-in for the image loader's obfuscated request options: it hands on to Glide's
 * RequestOptions. a(width, height) overrides the size of the image that is loaded.
 */
package d.a.a.q;

import com.bumptech.glide.request.RequestOptions;

public final class f_2 {
    public RequestOptions options = new RequestOptions();

    public f_2 a(int width, int height) {
        options = options.override(width, height);
        return this;
    }
}
