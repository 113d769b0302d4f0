// Stand-in for Play Services' PlusShare: play-services-plus is served by no registry.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Builds a plain ACTION_SEND share intent. */
public class PlusShare {

    private PlusShare() {
    }

    public static class Builder {

        private CharSequence text;
        private String type;
        private Uri contentUrl;

        public Builder(Context context) {
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setType(String mimeType) {
            this.type = mimeType;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        /**
         * ACTION_SEND with the text as EXTRA_TEXT and the given type (text/plain when none was
         * set); the content URL travels as the string extra "content_url".
         */
        public Intent getIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(type != null ? type : "text/plain");
            if (text != null) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
            if (contentUrl != null) {
                intent.putExtra("content_url", contentUrl.toString());
            }
            return intent;
        }
    }
}
