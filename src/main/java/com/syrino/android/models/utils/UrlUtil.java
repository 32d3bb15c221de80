package com.syrino.android.models.utils;

import android.net.Uri;
import android.util.Patterns;

import com.syrino.android.models.data.Community;
import com.syrino.android.models.json.data.webui.InAppDomainData;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.presenters.link.DeepLinkResult;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.fragments.WebUiNavigator;
import com.syrino.android.views.utils.DialogHelper;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * The app's URL rules. Links from the server hold placeholders that the app fills: $id$ (the
 * item's id), $instance_index$ (an event instance) and $muat$ (the member's access token, for
 * pages that sign the member in). A link that carries a token has it in the "muat" query.
 */
public final class UrlUtil
{
    public static final String PLACEHOLDER_ID = "$id$";
    public static final String PLACEHOLDER_INSTANCE_INDEX = "$instance_index$";
    public static final String PLACEHOLDER_MUAT = "$muat$";
    public static final String QUERY_MUAT = "muat";
    public static final String QUERY_TAG_IDS = "tag_ids";
    public static final String QUERY_INSTANCE_INDEX = "instance_index";

    private static final Pattern ANY_TAG = Pattern.compile("<[^>]*>");
    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtu\\.be/|youtube(?:-nocookie)?\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/|shorts/|live/))([A-Za-z0-9_-]{11})");

    private UrlUtil()
    {
    }

    //region Opening Links
    public static void handleUrl(String url)
    {
        handleUrl(url, false, true, RxUtil.getEmptyConsumer());
    }

    /**
     * A link that the app routes opens its own screen. Any other web link opens inside the app
     * when its host is one of the network's in-app domains, and in the browser otherwise. The
     * consumer hears whether the link was handled; a routed link that fails shows the error
     * dialog when showErrorDialog is set.
     */
    public static void handleUrl(String url, boolean showLoadingSpinner, boolean showErrorDialog, MNConsumer<Boolean> onHandled)
    {
        if (url == null || url.trim().isEmpty())
        {
            MNCallback.safeInvoke(onHandled, false);
            return;
        }

        if (showLoadingSpinner) LoadingDialog.showDark();

        DeepLinkManager.handleLink(url, true, result -> onLinkResult(url, showLoadingSpinner, showErrorDialog, onHandled, result));
    }

    private static void onLinkResult(String url, boolean showLoadingSpinner, boolean showErrorDialog,
                                     MNConsumer<Boolean> onHandled, DeepLinkResult result)
    {
        if (showLoadingSpinner) LoadingDialog.close();

        if (result.isSuccess())
        {
            MNCallback.safeInvoke(onHandled, true);
        }
        else if (result.getErrorCode() == DeepLinkResult.UNRESOLVED && isHttpLink(url))
        {
            openWebLink(url);
            MNCallback.safeInvoke(onHandled, true);
        }
        else
        {
            Timber.w("Link not handled: %s", url);
            if (showErrorDialog) DialogHelper.showErrorDialog(result.getOriginalError());
            MNCallback.safeInvoke(onHandled, false);
        }
    }

    public static void openWebLink(String url)
    {
        String host = Uri.parse(url).getHost();
        if (isInAppDomain(host))
        {
            Timber.d("Opening In-App Link: %s", url);
            WebUiNavigator.external(host, url).show();
        }
        else
        {
            AppUtil.launchBrowser(url);
        }
    }

    private static boolean isInAppDomain(String host)
    {
        if (host == null || !Community.hasCurrent()) return false;

        String lowerHost = host.toLowerCase(Locale.ROOT);
        for (InAppDomainData inAppDomain : Community.current().getInAppDomains())
        {
            if (inAppDomain.isEmpty()) continue;

            String domain = inAppDomain.domain.toLowerCase(Locale.ROOT);
            if (lowerHost.equals(domain) || lowerHost.endsWith("." + domain)) return true;
        }
        return false;
    }
    //endregion

    //region Schemes
    public static boolean isHttpLink(String url)
    {
        if (url == null) return false;
        String lower = url.trim().toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static String replaceHttpWithHttps(String url)
    {
        if (url == null) return "";
        return url.regionMatches(true, 0, "http://", 0, 7) ? "https://" + url.substring(7) : url;
    }

    /**
     * A link without a scheme, such as "example.com/a", gets "http://".
     */
    public static String prefixUrlWithHttp(String url)
    {
        if (url == null) return "";
        return url.contains("://") ? url : "http://" + url;
    }

    public static String getPlayStoreURL(String packageName)
    {
        return "market://details?id=" + packageName;
    }

    public static String getPlayStoreURLCompat(String packageName)
    {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }
    //endregion

    //region Placeholders and Tokens
    public static String fillPlaceholderId(String url, long id)
    {
        if (url == null) return "";
        return url.replace(PLACEHOLDER_ID, String.valueOf(id));
    }

    public static String fillPlaceholderIdAndInstanceIndex(String url, long id, String instanceIndex)
    {
        return fillPlaceholderId(url, id).replace(PLACEHOLDER_INSTANCE_INDEX, StringUtil.getNonNullString(instanceIndex));
    }

    public static boolean requiresMuat(String url)
    {
        return url != null && url.contains(PLACEHOLDER_MUAT);
    }

    public static String fillPlaceholderMuat(String url, String muat)
    {
        if (url == null) return "";
        return url.replace(PLACEHOLDER_MUAT, Uri.encode(StringUtil.getNonNullString(muat)));
    }

    public static boolean containsMuatQueryValue(String url)
    {
        return !extractMuatQueryValue(url).isEmpty();
    }

    public static String extractMuatQueryValue(String url)
    {
        if (url == null || url.isEmpty()) return "";

        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) return "";
        return StringUtil.getNonNullString(uri.getQueryParameter(QUERY_MUAT));
    }

    /**
     * The link without its "muat" query; every other part stays.
     */
    public static String removeMuat(String url)
    {
        if (url == null) return "";

        Uri uri = Uri.parse(url);
        if (uri.isOpaque() || uri.getQueryParameter(QUERY_MUAT) == null) return url;

        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames())
        {
            if (name.equals(QUERY_MUAT)) continue;
            for (String value : uri.getQueryParameters(name))
            {
                builder.appendQueryParameter(name, value);
            }
        }
        return builder.build().toString();
    }
    //endregion

    //region Queries and Paths
    /**
     * Whether the link has the query; with requireValue, only a non-empty value counts.
     */
    public static boolean hasUrlQuery(String url, String name, boolean requireValue)
    {
        if (url == null || url.isEmpty()) return false;

        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) return false;

        String value = uri.getQueryParameter(name);
        return value != null && (!requireValue || !value.isEmpty());
    }

    /**
     * Drops the query and the fragment.
     */
    public static String stripAllQueries(String url)
    {
        if (url == null) return "";

        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) end = query;
        if (fragment >= 0 && fragment < end) end = fragment;
        return url.substring(0, end);
    }

    public static String appendTagIdsToUrl(String url, long tagId) throws URISyntaxException
    {
        return appendQuery(url, QUERY_TAG_IDS, String.valueOf(tagId));
    }

    /**
     * A blank index leaves the link as it is.
     */
    public static String appendInstanceIndexToUrl(String url, String instanceIndex)
    {
        if (instanceIndex == null || instanceIndex.trim().isEmpty()) return StringUtil.getNonNullString(url);

        try
        {
            return appendQuery(url, QUERY_INSTANCE_INDEX, instanceIndex);
        }
        catch (URISyntaxException | NullPointerException exception)
        {
            Timber.w("Could not add the instance index to %s", url);
            return StringUtil.getNonNullString(url);
        }
    }

    private static String appendQuery(String url, String name, String value) throws URISyntaxException
    {
        URI uri = new URI(url);
        String pair = name + "=" + Uri.encode(value);
        String query = uri.getRawQuery() == null || uri.getRawQuery().isEmpty() ? pair : uri.getRawQuery() + "&" + pair;
        return rebuild(uri, uri.getRawPath(), query);
    }

    /**
     * Adds the path segments at the end of the link's path, before its query: "a/b?c" with "d"
     * gives "a/b/d?c". A blank path leaves the link as it is.
     */
    public static String appendPathBeforeQuery(String url, String path) throws URISyntaxException
    {
        URI uri = new URI(url);
        if (path == null || path.trim().isEmpty()) return url;

        String basePath = uri.getRawPath() == null ? "" : uri.getRawPath();
        return rebuild(uri, concatenatePaths(basePath, path), uri.getRawQuery());
    }

    /**
     * As appendPathBeforeQuery; a link that cannot be parsed is returned as it is.
     */
    public static String appendPathBeforeQuerySafe(String url, String path)
    {
        try
        {
            return appendPathBeforeQuery(url, path);
        }
        catch (URISyntaxException | NullPointerException exception)
        {
            Timber.w("Could not add path '%s' to %s", path, url);
            return StringUtil.getNonNullString(url);
        }
    }

    private static String rebuild(URI uri, String rawPath, String rawQuery)
    {
        StringBuilder builder = new StringBuilder();
        if (uri.getScheme() != null) builder.append(uri.getScheme()).append(':');
        if (uri.getRawAuthority() != null) builder.append("//").append(uri.getRawAuthority());
        if (rawPath != null) builder.append(rawPath);
        if (rawQuery != null && !rawQuery.isEmpty()) builder.append('?').append(rawQuery);
        if (uri.getRawFragment() != null) builder.append('#').append(uri.getRawFragment());
        return builder.toString();
    }

    /**
     * Joins the parts with single slashes: ("a/", "/b", "c") gives "a/b/c". A leading slash of the
     * first part stays; empty parts are skipped.
     */
    public static String concatenatePaths(String... parts)
    {
        StringBuilder builder = new StringBuilder();
        for (String part : parts)
        {
            if (part == null || part.isEmpty()) continue;

            if (builder.length() == 0)
            {
                builder.append(part);
                continue;
            }

            boolean endsWithSlash = builder.charAt(builder.length() - 1) == '/';
            boolean startsWithSlash = part.charAt(0) == '/';
            if (endsWithSlash && startsWithSlash) builder.append(part.substring(1));
            else if (endsWithSlash || startsWithSlash) builder.append(part);
            else builder.append('/').append(part);
        }
        return builder.toString();
    }
    //endregion

    //region Finding Links
    /**
     * The web links in the text in their order, each once. Tags are read as spaces, so a link
     * that ends at a &lt;br&gt; ends there.
     */
    public static List<String> findUrlsInString(String text)
    {
        List<String> urls = new ArrayList<>();
        if (text == null) return urls;

        Matcher matcher = Patterns.WEB_URL.matcher(ANY_TAG.matcher(text).replaceAll(" "));
        while (matcher.find())
        {
            String url = matcher.group();
            if (!urls.contains(url)) urls.add(url);
        }
        return urls;
    }

    /**
     * The 11-character video id of a YouTube watch, short, embed or youtu.be link, or "".
     */
    public static String extractYouTubeVideoId(String url)
    {
        if (url == null) return "";

        Matcher matcher = YOUTUBE_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : "";
    }
    //endregion
}
