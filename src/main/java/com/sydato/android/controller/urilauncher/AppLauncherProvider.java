/*
 * Supplies, for one URL, a new array of the app's URI launchers, each built from that same URL.
 * Only AppUriLauncher also takes the Context, which it uses to choose between its standalone and
 * enterprise variants by build type. The array order is the order in which the caller receives the
 * candidates.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;

import com.sydato.chat.util.ChatUriLauncher;
import com.sydato.util.router.UriLauncher;

public class AppLauncherProvider implements UriLauncher.LauncherProvider {
    @Override
    public UriLauncher[] getLaunchers(String url, Context context) {
        return new UriLauncher[] {
                new ModuleUriLauncher(url),
                new SpaceUriLauncher(url),
                new HomeUriLauncher(url),
                new ProfileUriLauncher(url),
                AppUriLauncher.get(url, context),
                new ScannerUriLauncher(url),
                new RedeemUriLauncher(url),
                new OAuthUriLauncher(url),
                new ExternalUriLauncher(url),
                new HttpUriLauncher(url),
                new DefaultExternalUriLauncher(url),

                // Launches a Splash view like AgreementSplash to Require Agreement
                new AgreementSplashUriLauncher(url),
                // Launches a Splash view like AgreementSplash to Require Password
                new PasswordSplashUriLauncher(url),
                new SettingsUriLauncher(url),
                new ChatUriLauncher(url)
        };
    }
}
