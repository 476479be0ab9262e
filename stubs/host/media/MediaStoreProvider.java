/*
 * Stand-in for the device's media index (ContentProvider of the "media" authority), a host part
 * that Robolectric lacks; the start and the tests register it. It answers image queries from the
 * image files actually under the external storage directory, serves them through openFile (so that
 * MediaStore thumbnails work) and deletes them by id. An image's id is derived from its path.
 */
package media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreProvider extends ContentProvider {
	private static final String[] COLUMNS = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN };
	/** The selections and orders that callers give: "column = ?" and "column [DESC]". */
	private static final Pattern SELECTION = Pattern.compile("(\\w+) = \\?");
	private static final Pattern ORDER = Pattern.compile("(\\w+)( DESC)?");

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, final String sortOrder) {
		List<File> images = select(uri, selection, selectionArgs);
		if (sortOrder != null) {
			final Matcher order = matches(ORDER, sortOrder);
			Collections.sort(images, new Comparator<File>() {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				@Override
				public int compare(File a, File b) {
					int c = ((Comparable) value(a, order.group(1))).compareTo(value(b, order.group(1)));
					return order.group(2) == null ? c : -c;
				}
			});
		}
		MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
		for (File image : images) {
			MatrixCursor.RowBuilder row = cursor.newRow();
			for (String column : cursor.getColumnNames()) {
				row.add(value(image, column));
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		File image = image(uri);
		return image == null ? null : URLConnection.guessContentTypeFromName(image.getName());
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File image = image(uri);
		if (image == null) {
			throw new FileNotFoundException("no image at " + uri);
		}
		return ParcelFileDescriptor.open(image, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int deleted = 0;
		for (File image : select(uri, selection, selectionArgs)) {
			if (image.delete()) {
				deleted++;
			}
		}
		return deleted;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The real media provider inserts rows, but this stub throws.
		throw new UnsupportedOperationException("images are added as files");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("images are changed as files");
	}

	/** The one image that a URI names by its id, or null. */
	private static File image(Uri uri) {
		List<File> images = select(uri, null, null);
		return imageId(uri) != null && images.size() == 1 ? images.get(0) : null;
	}

	/** The id that ends a URI of one image, or null for a collection. */
	private static String imageId(Uri uri) {
		String last = uri.getLastPathSegment();
		return last != null && last.matches("\\d+") ? last : null;
	}

	/** The images that a URI (a collection, or one image by its id) and a selection name. */
	private static List<File> select(Uri uri, String selection, String[] selectionArgs) {
		List<File> images = new ArrayList<File>();
		collect(Environment.getExternalStorageDirectory(), images);
		String id = imageId(uri);
		Matcher where = selection == null ? null : matches(SELECTION, selection);
		for (int i = images.size() - 1; i >= 0; i--) {
			File image = images.get(i);
			if ((id != null && !id.equals(value(image, MediaStore.Images.Media._ID).toString()))
					|| (where != null && !selectionArgs[0].equals(value(image, where.group(1)).toString()))) {
				images.remove(i);
			}
		}
		return images;
	}

	private static void collect(File dir, List<File> images) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				collect(file, images);
			} else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png)")) {
				images.add(file);
			}
		}
	}

	private static Object value(File image, String column) {
		if (column.equals(MediaStore.Images.Media._ID)) {
			return id(image);
		} else if (column.equals(MediaStore.Images.Media.DATA)) {
			return image.getAbsolutePath();
		} else if (column.equals(MediaStore.Images.Media.BUCKET_ID)) {
			return id(image.getParentFile());
		} else if (column.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)) {
			return image.getParentFile().getName();
		} else if (column.equals(MediaStore.Images.Media.DATE_TAKEN)) {
			return image.lastModified();
		}
		throw new IllegalArgumentException("no column " + column);
	}

	/** A positive int from the path, so that it stays the same between queries. */
	private static int id(File file) {
		return file.getAbsolutePath().hashCode() & 0x7fffffff;
	}

	private static Matcher matches(Pattern pattern, String text) {
		Matcher matcher = pattern.matcher(text);
		if (!matcher.matches()) {
			throw new IllegalArgumentException("not understood: " + text);
		}
		return matcher;
	}
}
