/*
 * Stand-in for the image loader's obfuscated entry point that the home tabs call: a thin adapter
 * that hands each call on to Glide. a(context) gives the loader, a(resource id or URL) a request,
 * whose a(width, height) overrides the size, a(options) applies f_2's options and a(ImageView)
 * loads into that view.
 */
package d.a.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import d.a.a.q.f_2;

public final class c_2 {
    private final RequestManager manager;

    private c_2(RequestManager manager) {
        this.manager = manager;
    }

    public static c_2 a(Context context) {
        return new c_2(Glide.with(context));
    }

    public Request a(int resourceId) {
        return new Request(manager.load(resourceId));
    }

    public Request a(String url) {
        return new Request(manager.load(url));
    }

    public static final class Request {
        private RequestBuilder<Drawable> builder;

        Request(RequestBuilder<Drawable> builder) {
            this.builder = builder;
        }

        public Request a(int width, int height) {
            builder = builder.override(width, height);
            return this;
        }

        public Request a(f_2 options) {
            builder = builder.apply(options.options);
            return this;
        }

        public void a(ImageView view) {
            builder.into(view);
        }
    }
}
