package gallalix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A scene the app reacts to: show() opens the landing page of its LandingPage, with the bundle's
 * extras handed on to the page.
 */
public abstract class LandingScene {

    private final LandingPage page;

    protected LandingScene(LandingPage page) {
        this.page = page;
    }

    public void show(Context context, Bundle extras) {
        Intent intent = new Intent(context, LandingPageActivity.class);
        intent.putExtra(LandingPageActivity.EXTRA_PAGE, page.key);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }
}
