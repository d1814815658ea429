/*
 * Runs the feedback screen: it keeps the ordered list of chosen picture paths, turns picker
 * results into file paths, and on submit sends everything and reports the outcome to the view. A
 * submit fetches an upload token, then uploads each picture under a random key with that token.
 * Once every upload has returned its key, it posts the text, the contact and the picture URLs.
 * Callbacks reach each other through the shared imagePaths list and two subscription holders, and
 * stop releases those holders.
 */
package com.velreria.xcurrency.plus.feedback;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.velreria.xcurrency.plus.AppInitializer;
import com.velreria.xcurrency.plus.BasePresenter;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.upload.TokenRequest;
import com.velreria.xcurrency.plus.upload.UploadToken;
import com.velreria.xcurrency.plus.util.BitmapUtils;
import com.velreria.xcurrency.plus.util.rx.SchedulerProvider;

import retrofit2.Response;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class FeedbackPresenter extends BasePresenter implements FeedbackListener {

    /**
     * Built on the first upload that has pictures, then reused for every later submit.
     */
    private UploadManager uploadManager;

    private Context context;

    private FeedbackView view;

    /**
     * Holds the subscription of the latest token request. Each submit replaces it, and stop
     * releases it.
     */
    private TokenRequest tokenDisposable;

    /**
     * Holds the subscription of the latest feedback post. It is released the same way as
     * tokenDisposable.
     */
    private SubmitDisposable submitDisposable;

    /**
     * Positions passed in by the view index this list. A position of -1 means append.
     */
    private List<String> imagePaths = new ArrayList<>();

    /**
     * Registers itself with the view so the view can call back into this presenter.
     */
    public FeedbackPresenter(Context context, FeedbackView view) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * Parses the raw response body string into an UploadToken, off the main thread once submit
     * applies its schedulers.
     */
    public Observable<UploadToken> fetchToken() {
        return new UploadToken().fetchToken().map(new Function<Response<String>, UploadToken>() {
            @Override
            public UploadToken apply(Response<String> response) throws Exception {
                return UploadToken.parse(response.body().toString());
            }
        });
    }

    @Override
    public void stop() {
        // Releases whichever subscriptions are still held, so late results reach neither the view
        // nor the upload step.
        if (tokenDisposable != null) {
            tokenDisposable.release();
            tokenDisposable = null;
        }

        if (submitDisposable != null) {
            submitDisposable.release();
            submitDisposable = null;
        }

        context = null;
    }

    /**
     * Used below KitKat: the returned Uri's path is taken as the file path with no lookup. With
     * paths [a, b], position 1 and a new path c, the list becomes [a, c], while -1 gives [a, b,
     * c].
     */
    private void onLegacyImageResult(int position, Intent data) {
        String path = data.getData().getPath();
        if (-1 == position) {
            imagePaths.add(path);
        } else {
            imagePaths.remove(position);
            imagePaths.add(position, path);
        }
        view.setPictures(imagePaths);
    }

    /**
     * Resolves the picked Uri to a file path by its kind: a media or downloads document, a content
     * Uri, or a file Uri.
     */
    private void onDocumentImageResult(int position, Intent data) {
        Uri uri = data.getData();
        String imagePath = "";
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // DocumentProvider
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // MediaProvider
                String[] id = docId.split(":");
                // A media document id has the form "type:id", so a docId such as "image:42" gives
                // the selection "_id=42" against external images.
                String selection = MediaStore.Images.Media._ID + "=" + id[1];
                imagePath = queryFilePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // DownloadsProvider. Newer versions give "raw:" plus the file path, or ids that are
                // not numbers, which are not found.
                if (docId.startsWith("raw:")) {
                    imagePath = docId.substring("raw:".length());
                } else if (TextUtils.isDigitsOnly(docId)) {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = queryFilePath(contentUri, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // A plain content Uri is queried directly for its DATA column.
            imagePath = queryFilePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri already carries the path.
            imagePath = uri.getPath();
        }

        // A picture whose file path was not found (another scheme or provider, or a query that
        // finds nothing) is reported and not added, since the upload reads the file.
        if (TextUtils.isEmpty(imagePath)) {
            view.onAddPictureFailed();
            return;
        }

        // Same position rule as the legacy path.
        if (-1 == position) {
            imagePaths.add(imagePath);
        } else {
            imagePaths.remove(position);
            imagePaths.add(position, imagePath);
        }
        view.setPictures(imagePaths);
    }

    /**
     * Handle the result of choosing a picture
     */
    public void onImageResult(int position, Intent data) {
        // From KitKat on, the picker may return document Uris, which need the provider-aware
        // lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            onDocumentImageResult(position, data);
        } else {
            onLegacyImageResult(position, data);
        }
    }

    /**
     * Remove a picture
     */
    public void removeImage(int position) {
        // Only the list changes here. The view is not refreshed by this call.
        imagePaths.remove(position);
    }

    /**
     * Starts the submit chain. The token arrives through onNext, which starts the uploads, and any
     * failure while fetching or parsing the token is reported as a failed submit.
     */
    public void submit(final String content, final String contact) {
        fetchToken()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Observer<UploadToken>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Releases a previous token subscription first, so only the newest request
                        // is held.
                        if (tokenDisposable != null) {
                            tokenDisposable.release();
                            tokenDisposable = null;
                        }
                        tokenDisposable = new TokenRequest(d);
                        tokenDisposable.addSubscription();
                    }

                    @Override
                    public void onNext(UploadToken token) {
                        // Passes the live imagePaths list, so the upload count is compared against
                        // the pictures chosen at this moment.
                        uploadImages(imagePaths, token.getEncodedToken(), content, contact);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onSubmitFailed();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uploads each picture asynchronously, then sends the feedback once the number of returned
     * keys equals the number of pictures.
     */
    private void uploadImages(final List<String> imagePaths, String token, final String content, final String contact) {
        // With no pictures, the feedback is sent at once with an empty URL list and no upload
        // manager is needed.
        if (imagePaths == null || imagePaths.size() == 0) {
            submitFeedback(content, contact, new ArrayList<String>());
            return;
        }

        if (uploadManager == null) {
            // The upload host is a setting (plus_upload_host), not the SDK's default zone.
            Uri host = Uri.parse(AppInitializer.getInstance().getContext().getString(R.string.plus_upload_host));
            // The zone holds only the setting's authority (host and any port). HTTPS is used only
            // when the scheme is exactly "https".
            uploadManager = new UploadManager(new Configuration.Builder()
                    .zone(new FixedZone(new String[]{host.getEncodedAuthority()}))
                    .useHttps("https".equals(host.getScheme()))
                    .build());
        }

        // Shared by all completion handlers. Its size reaching imagePaths.size() is the signal
        // that every upload succeeded.
        final List<String> uploadedUrls = new ArrayList<>();

        // Give each picture a random key, fix its orientation, compress and upload it
        for (String imagePath : imagePaths) {
            // The key keeps the extension, dot included: "/x/photo.jpg" gives "android/feedback/"
            // plus 32 hex characters plus ".jpg". A file name with no dot gives no extension.
            int index = imagePath.lastIndexOf(".");
            // A dot at or before the last slash, as in "/a.b/photo", belongs to a directory and
            // not the file, so the extension is left empty.
            if (index <= imagePath.lastIndexOf("/")) {
                index = imagePath.length();
            }
            // Dashes are removed from the random UUID, leaving 32 hex characters between the
            // prefix and the extension.
            String key = "android/feedback/" + UUID.randomUUID().toString().replace("-", "") + imagePath.substring(index, imagePath.length());
            // The EXIF rotation is applied to the decoded bitmap, so the uploaded image is upright
            // before it is compressed to bytes.
            int rotation = BitmapUtils.readExifRotation(imagePath);
            Bitmap rotatedBitmap = BitmapFactory.decodeFile(imagePath);
            rotatedBitmap = BitmapUtils.rotateBitmap(rotation, rotatedBitmap);

            byte[] data = BitmapUtils.compressBitmap(rotatedBitmap);

            // Each put runs asynchronously with its own handler, so results can arrive in any
            // order.
            uploadManager.put(data, key, token, new UpCompletionHandler() {
                @Override
                public void complete(String key1, ResponseInfo info, JSONObject response) {
                    if (info.isOK()) {
                        try {
                            // The key the server reports is appended to the public base URL. URLs
                            // therefore follow completion order, not list order.
                            String resultKey = response.getString("key");
                            uploadedUrls.add("https://public.files.example/" + resultKey);

                            // Only the handler that completes the count sends the feedback.
                            if (uploadedUrls.size() == imagePaths.size()) {
                                submitFeedback(content, contact, uploadedUrls);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed or unreadable upload tells the view, and the count never
                            // reaches the total, so this submit sends no feedback.
                            view.onSubmitFailed();
                        }
                    } else {
                        view.onSubmitFailed();
                    }
                }
            }, new UploadOptions(null, "test-type", true, null, null));
        }
    }

    /**
     * Converts the URL list to an array and posts it along with the text and contact. The
     * subscription is kept in submitDisposable.
     */
    public void submitFeedback(String content, String contact, List<String> imageUrls) {
        String[] imageUrlsArr = imageUrls.toArray(new String[imageUrls.size()]);
        new FeedbackRequest(content, contact, imageUrlsArr).sendRequest()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Same release-then-hold pattern as the token request.
                        if (submitDisposable != null) {
                            submitDisposable.release();
                            submitDisposable = null;
                        }
                        submitDisposable = new SubmitDisposable(d);
                        submitDisposable.addSubscription();
                    }

                    @Override
                    public void onNext(Response<String> response) {
                        try {
                            String rawString = response.body();
                            JSONObject result = new JSONObject(rawString);
                            // Only a "status" of "1" counts as success. A body that is not JSON,
                            // none at all or one with no "status" lands in the catch below, which
                            // reports the failure.
                            if (TextUtils.equals(result.get("status").toString(), "1")) {
                                view.showSuccessDialog();
                            } else {
                                view.onSubmitFailed();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.onSubmitFailed();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or transport errors are reported the same way as a rejected
                        // status.
                        view.onSubmitFailed();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns the DATA column of the last matching row. It returns null when there is no cursor,
     * no DATA column or no rows. The six-argument query is used only on API 16 and up; below that,
     * null is returned.
     */
    private String queryFilePath(Uri uri, String selection) {
        String imagePath = null;
        Cursor cursor = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // A null projection returns all columns, and the last argument passes no cancellation
            // signal.
            cursor = context.getContentResolver().query(uri, null, selection, null, null, null);
        }
        if (cursor == null) {
            return imagePath;
        }
        int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // Each row overwrites the path, so the last row wins.
        while (dataIndex != -1 && cursor.moveToNext()) {
            imagePath = cursor.getString(dataIndex);
        }
        cursor.close();
        return imagePath;
    }

    /**
     * Does nothing, since all work starts from onImageResult or submit.
     */
    @Override
    public void start() {

    }
}
