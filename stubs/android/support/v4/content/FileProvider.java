// Replacement for the old support library's FileProvider: the ContentProvider that the manifest
// declares with the folders it shares (meta-data android.support.FILE_PROVIDER_PATHS). It names a
// file in one of them as content://<authority>/<name>/<path> and serves it for reading.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileProvider extends ContentProvider {
    private static final String PATHS = "android.support.FILE_PROVIDER_PATHS";
    private Map<String, File> roots;

    public static Uri getUriForFile(Context context, String authority, File file) {
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("No provider is declared with authority " + authority);
        }
        String path = file.getAbsolutePath();
        for (Map.Entry<String, File> root : readRoots(context, info).entrySet()) {
            String rootPath = root.getValue().getAbsolutePath() + "/";
            if (path.startsWith(rootPath)) {
                return new Uri.Builder().scheme("content").authority(authority)
                        .encodedPath("/" + Uri.encode(root.getKey()) + "/" + Uri.encode(path.substring(rootPath.length()), "/")).build();
            }
        }
        throw new IllegalArgumentException("No shared folder of " + authority + " holds " + file);
    }

    private static Map<String, File> readRoots(Context context, ProviderInfo info) {
        Map<String, File> roots = new HashMap<>();
        try (XmlResourceParser parser = info.loadXmlMetaData(context.getPackageManager(), PATHS)) {
            if (parser == null) {
                throw new IllegalArgumentException("Provider " + info.authority + " has no " + PATHS);
            }
            for (int type; (type = parser.next()) != XmlPullParser.END_DOCUMENT; ) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                String path = parser.getAttributeValue(null, "path");
                // a public folder's type is its path below the external storage root
                File root = "external-files-path".equals(parser.getName()) ? new File(context.getExternalFilesDir(null), path)
                        : "external-path".equals(parser.getName()) ? Environment.getExternalStoragePublicDirectory(path) : null;
                // Other tags, such as files-path and cache-path, are skipped; the library's
                // FileProvider maps them to roots too.
                if (root != null) {
                    roots.put(parser.getAttributeValue(null, "name"), root);
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Can't read " + PATHS + " of " + info.authority, e);
        }
        return roots;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // There is no exported or grantUriPermissions check here, which the library enforces with
        // SecurityException.
        roots = readRoots(context, info);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        File root = segments.isEmpty() ? null : roots.get(segments.get(0));
        if (root == null) {
            throw new FileNotFoundException("Not shared: " + uri);
        }
        // There is no check that the path stays inside the root, unlike the library, which throws
        // SecurityException.
        File file = new File(root, TextUtils.join("/", segments.subList(1, segments.size())));
        // The mode is ignored; the library also opens files writable when asked.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // The library gives a MIME type from the file extension.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only");
    }
}
