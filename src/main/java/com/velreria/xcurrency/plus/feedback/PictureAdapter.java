/*
 * Shows the chosen picture paths as a horizontal list ending in an add slot, and opens the system
 * image picker when the add slot or a picture is tapped. The add slot stays visible only while
 * fewer than three pictures are listed. On API 23 and above, a missing storage permission shows a
 * dialog that leads to the app's settings page instead of the picker. Deletes remove the path
 * locally and report the index to the ImageRemovalListener, and picture taps report their index to
 * the PictureClickListener. The context must be an Activity, since results are requested through
 * it.
 */
package com.velreria.xcurrency.plus.feedback;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velreria.xcurrency.plus.AppInitializer;
import com.velreria.xcurrency.plus.LayoutRes;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.util.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.ViewHolder> {

    private Context context;
    private List<String> pictures;

    private PermissionDialog permissionDialog;

    private LayoutInflater inflater;
    private ImageRemovalListener imageRemovalListener;
    private PictureClickListener pictureClickListener;
    /**
     * Shared between binds: onBindViewHolder sets it for the position being bound just before
     * updateItemVisibility reads it.
     */
    private boolean canAddMore = true;

    public PictureAdapter(Context context, ImageRemovalListener listener) {
        this.context = context;
        this.imageRemovalListener = listener;
        this.inflater = LayoutInflater.from(context);
        pictures = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // one extra slot for the add button
        return pictures.size() != 0 ? pictures.size() + 1 : 1;
    }

    /**
     * Receives the adapter position of a tapped picture.
     */
    interface PictureClickListener {
        void onPictureSelected(int position);
    }

    private void bindPicture(ViewHolder holder, int position) {
        String path = pictures.get(position);
        // The bitmap is loaded from its path again on every bind.
        Bitmap bitmap = BitmapLoader.loadBitmap(path);
        holder.pictureImg.setImageBitmap(bitmap);
    }

    /**
     * After this the adapter must not be bound or clicked, because the list, inflater and context
     * are null.
     */
    public void release() {
        context = null;
        inflater = null;
        pictures = null;
        pictureClickListener = null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.adapter_picture, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Copies the paths into the adapter's own list, so later changes to files do not show here.
     * Every row is then rebound.
     */
    public void setPictures(List<String> files) {
        pictures.clear();
        pictures.addAll(files);
        notifyDataSetChanged();
    }

    private void updateItemVisibility(ViewHolder holder, int position) {
        if (getItemCount() - 1 == position) { // last position is the add slot

            if (canAddMore) {
                holder.pictureImg.setVisibility(View.GONE);
                holder.deleteImg.setVisibility(View.GONE);
                holder.addImg.setVisibility(View.VISIBLE);
            } else {
                holder.pictureImg.setVisibility(View.GONE);
                holder.deleteImg.setVisibility(View.GONE);
                holder.addImg.setVisibility(View.GONE);
            }
        } else {
            holder.pictureImg.setVisibility(View.VISIBLE);
            holder.deleteImg.setVisibility(View.VISIBLE);
            holder.addImg.setVisibility(View.GONE);

            bindPicture(holder, position);
        }
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.picture_img)
        RoundedImageView pictureImg;
        @BindView(R.id.add_img)
        RoundedImageView addImg;
        @BindView(R.id.delete_img)
        ImageView deleteImg;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setPictureClickListener(PictureClickListener pictureClickListener) {
        this.pictureClickListener = pictureClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // With 2 pictures the add slot is position 2, which is below 3, so it shows. With 3
        // pictures it is position 3 and is hidden, which caps additions at three. Picture
        // positions set this flag too, but their branch ignores it.
        if (3 > position) {
            canAddMore = true;
        } else {
            canAddMore = false;
        }
        updateItemVisibility(holder, position);
        setItemListeners(holder);
    }

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the permission is missing, the picker is not opened. The dialog's yes button
            // sends the user to this app's details page in system settings, with request code 777.
            if (needsStoragePermission(context)) {
                if (permissionDialog == null) {
                    permissionDialog = new PermissionDialog(context);
                    permissionDialog.getYesBtn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            permissionDialog.dismiss();

                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", AppInitializer.getInstance().getContext().getPackageName(), null);
                            intent.setData(uri);

                            ((Activity) context).startActivityForResult(intent, 777);
                        }
                    });
                }
                // Prevents showing the same dialog again when the add slot is tapped repeatedly.
                if (!permissionDialog.isShowing()) {
                    permissionDialog.show();
                }
            } else {
                // With the permission granted, any image type is picked through ACTION_GET_CONTENT
                // with request code 1004.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");

                ((Activity) context).startActivityForResult(intent, 1004);
            }
        }
    };

    /**
     * Runs on every bind and replaces the listeners a recycled holder had. The handlers read
     * holder.getAdapterPosition at click time rather than the position they were bound with.
     */
    private void setItemListeners(final ViewHolder holder) {
        holder.addImg.setOnClickListener(addClickListener);

        holder.pictureImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pictureClickListener != null) { // this is a tap on an existing image
                    // The position is reported before the picker starts, so the receiver already
                    // holds it when the result comes back.
                    pictureClickListener.onPictureSelected(holder.getAdapterPosition());
                }

                // This is the same picker as the add slot but with request code 1005, so the two
                // kinds of pick can be told apart in the result.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");

                ((Activity) context).startActivityForResult(intent, 1005);
            }
        });
        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path leaves the local list before the listener hears of it. All rows are
                // then rebound, so the add slot rule is applied again.
                pictures.remove(holder.getAdapterPosition());
                imageRemovalListener.onImageDeleted(holder.getAdapterPosition());
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns true only on API 23 and above while READ_EXTERNAL_STORAGE is not granted. Earlier
     * versions grant it at install time, so they always get false.
     */
    public boolean needsStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
            for (String perm : permissions) {
                if (android.support.v4.content.ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
