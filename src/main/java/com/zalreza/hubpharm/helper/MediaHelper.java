/*
 * Manages the app's stored document and profile images and offers bitmap, keyboard and network
 * utilities. Files sit in one folder under the app's external files directory, named by a position
 * from 1 to 8 and a type (2 for JPEG, anything else for PDF). getPositionName,
 * getPositionFileName, getPositionFileLabel and getImageTitle translate positions, and the save,
 * delete, size and drawable methods build their paths through extStorageDirectory. Most failures
 * are printed and reported as false, null or 0 instead of being thrown.
 */
package com.zalreza.hubpharm.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.zalreza.hubpharm.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MediaHelper {


    /**
     * Always writes the position's JPEG name at quality 100, creating the folder first. Returns
     * true on success and false if opening or writing fails. Any old file is deleted first, and
     * the rebuilt File points to the same path.
     */
    public static boolean saveImage(Context context,int imagePosition, Bitmap bitmap) {
        File folder = new File(extStorageDirectory(context));
        folder.mkdirs();
        File file = new File(folder, getPositionName(imagePosition, 2));
        if (file.exists()) {
            file.delete();
            file = new File(extStorageDirectory(context), "/" + getPositionName(imagePosition, 2));
        }
        try {
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }



    /**
     * Writes only when WRITE_EXTERNAL_STORAGE is granted. Otherwise, and on errors, it returns
     * without saving and without telling the caller.
     */
    public static void saveUserImage(Context context, String imageName, Bitmap bitmap) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            File folder = new File(extStorageDirectory(context));
            folder.mkdirs();
            File file = new File(folder, imageName);
            if (file.exists()) {
                file.delete();
                file = new File(extStorageDirectory(context), "/" + imageName);
            }
            try {
                OutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        // Taking the smaller ratio keeps the aspect ratio and fits both sides into the box.
        // 4000x3000 with a maximum of 1000 gives 0.25 and so 1000x750. Smaller images are
        // enlarged: 500x400 becomes 1000x800.
        float ratio = Math.min(maxImageSize / realImage.getWidth(), maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width, height, filter);


        return newBitmap;
    }


    public static String extStorageDirectory(Context context) {
        // Points to app-specific external storage, which is removed when the app is uninstalled.
        return context.getExternalFilesDir(null).getAbsolutePath() + "/Zalreza/HubPharm/Files";
    }


    public static String backupStorageDirectory(Context context) {
        // Points to public external storage rather than the app's own folder.
        return Environment.getExternalStoragePublicDirectory("/Zalreza/HubPharm/Backup").getAbsolutePath();
    }

    public static boolean createBackUpFolder(Context context) {
        // Returns true whenever the permission is granted, whether or not mkdirs created anything,
        // for example when the folder already exists.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            File folder = new File(backupStorageDirectory(context));
            folder.mkdirs();
            return true;
        }
        return false;
    }

    public static String getPicturePath(Context context,String imageName) {
        return "file://" + extStorageDirectory(context) + "/" + imageName;
    }

    public static void deleteFile(Context context,int imagePosition) throws IOException {
        // Removes the JPEG if there is one and otherwise the PDF, so a slot holding both loses
        // only its JPEG on each call.
        File file = new File(extStorageDirectory(context) + "/" + getPositionName(imagePosition, 2));
        if (file.exists()) {
            file.delete();
        } else {
            file = new File(extStorageDirectory(context) + "/" + getPositionName(imagePosition, 1));
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static Drawable getCurrentImageDrawable(Context context,int imagePosition) {
        // Looks only at the JPEG. createFromPath gives null when the file is missing or cannot be
        // decoded, and getImageDrawable relies on that null.
        return Drawable.createFromPath(extStorageDirectory(context) + "/" + getPositionName(imagePosition, 2));
    }

    /**
     * Deletes a directory tree, including the directory itself. A missing path counts as done,
     * while null or a plain file gives false.
     */
    public static boolean deleteImageFolderContent(File file) {
        if (null == file) {
            return false;
        } else if (!file.exists()) {
            return true;
        } else if (!file.isDirectory()) {
            return false;
        }

        // here we are sure `file` represents to a directory
        String[] children = file.list();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {

                File child = new File(file, children[i]);

                // Recursion empties and removes each subfolder. The first failure stops the walk
                // and leaves the remaining entries in place.
                if (child.isDirectory()) {
                    if (!deleteImageFolderContent(child))
                        return false;
                } else {
                    if (!child.delete()) {

                        return false;
                    }
                }
            }

        }
        // folder is empty
        return file.delete();// we can delete empty folder
    }

    /**
     * createBitmap sizes the output to the rotated bounds, so a 90-degree rotation swaps width and
     * height, and the true flag filters the result.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }


    public static void hideSoftKeyboard(Context context, View view) {
        if (view != null) {
            // Uses the view's window token, so the view must be attached to the window that owns
            // the keyboard.
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    public static void showSoftKeyboard(Context context, View view) {
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the current state, so it hides a keyboard that is already
            // shown. The view is only checked for null.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Gives a localized label for document positions 1 to 6; any other value, including 7 and 8,
     * gets the ID label.
     */
    public static String getPositionFileLabel(Context context,int position) {
        switch (position) {
            case 1:
                return context.getString(R.string.ID_Document);
            case 2:
                return context.getString(R.string.Phone_Document);
            case 3:
                return context.getString(R.string.Trade_Document);
            case 4:
                return context.getString(R.string.Trade2_Document);
            case 5:
                return context.getString(R.string.Fiscal_Document);
            case 6:
                return context.getString(R.string.Agreement_Document);
        }
        return context.getString(R.string.ID_Document);
    }

    /**
     * These are the multipart field names JsonHelper uses for positions 1 to 6; other positions
     * fall back to ID_Document.
     */
    public static String getPositionFileName(int position) {
        switch (position) {
            case 1:
                return "ID_Document";
            case 2:
                return "Phone_Document";
            case 3:
                return "Trade_Document";
            case 4:
                return "Trade2_Document";
            case 5:
                return "Fiscal_Document";
            case 6:
                return "Agreement_Document";
        }
        return "ID_Document";
    }
    /**
     * Type 2 picks the .jpg name and any other type the .pdf name. Positions 7 and 8 have only
     * JPEG names and ignore the type, and unknown positions fall back to position 1.
     */
    public static String getPositionName(int position,int type) {
        switch (position) {
            case 1:
                return type==2 ? "id.jpg" : "id.pdf";
            case 2:
                return type==2 ? "phone.jpg" : "phone.pdf";
            case 3:
                return type==2 ? "trade.jpg" : "trade.pdf";
            case 4:
                return type==2 ? "trade2.jpg" : "trade2.pdf";
            case 5:
                return type==2 ? "fiscal.jpg" : "fiscal.pdf";
            case 6:
                return type==2 ? "agreement.jpg" : "agreement.pdf";
            case 7:
                return "profile.jpg";
            case 8:
                return "cover.jpg";
        }
        return type==2 ? "id.jpg" : "id.pdf";
    }

    public static long getFileSize(Context context,int imagePosition,int type) {
        File file = null;
        try {
            file = new File(extStorageDirectory(context), "/" + getPositionName(imagePosition,type));
            // Integer division gives whole kilobytes: 1023 bytes give 0 and 2048 give 2. A missing
            // file has length 0, so it also gives 0.
            return file.length() / 1024; // Size in kb

        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Returns 2 for a JPEG, 1 for a PDF and 0 for neither. The JPEG is checked first, the same
     * order JsonHelper uses when it picks an upload.
     */
    public static int getFileType(Context context,int imagePosition) {
        File file = new File(extStorageDirectory(context) + "/" + getPositionName(imagePosition, 2));
        if (file.exists()) {
            return 2;
        } else {
            file = new File(extStorageDirectory(context) + "/" + getPositionName(imagePosition, 1));
            if (file.exists()) {
                return 1;
            }
        }
        return 0;
    }

    public static boolean copyFile(final Context context, final File source, final File destination) {
        boolean result;
        if (source.exists()) {
            // Creates the storage folder, not the destination's own parent, so a destination
            // elsewhere needs its folder to exist already.
            new File(extStorageDirectory(context)).mkdirs();
            try {
                destination.createNewFile();
                InputStream in = new FileInputStream(source);
                OutputStream out = new FileOutputStream(destination);

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, and copying in 1 KB chunks keeps memory use
                // flat for large files.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
                result = true;
            } catch (IOException e) {
                result = false;
                e.printStackTrace();
            }
        } else
            result = false;

        // Returns false when the source is missing or an IOException occurs.
        return result;
    }
    public static Drawable getImageDrawable(Context context,int imagePosition) {
        Drawable drawable = getCurrentImageDrawable(context,imagePosition);
        if (drawable != null) {
            return drawable;
        } else {
            return ContextCompat.getDrawable(context, R.drawable.ic_empty);
        }
    }


    public static String getImageTitle(Context context,int position) {
        switch (position) {
            case 1:
                return context.getString(R.string.attach_id);
            case 2:
                return context.getString(R.string.attach_telphone_invoice);
            case 3:
                return context.getString(R.string.attach_trade_register_1);
            case 4:
                return context.getString(R.string.attach_trade_register_2);
            case 5:
                return context.getString(R.string.attach_tax_card);
            case 6:
                return context.getString(R.string.attach_approval);
            case 7:
                return context.getString(R.string.attach_profile);
            default:
                return context.getString(R.string.attach_cover);
        }
    }


    /**
     * Encodes the bitmap as a quality-70 JPEG data URI; NO_WRAP keeps the Base64 on one line with
     * no newlines.
     */
    public static String picTo64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        byte[] imgBytes = baos.toByteArray();
        return "data:image/jpeg;base64," + Base64.encodeToString(imgBytes,Base64.NO_WRAP);
    }


    /**
     * Makes a blocking network call, so it belongs off the main thread; on the main thread Android
     * throws NetworkOnMainThreadException, which is caught here and becomes null like any other
     * failure. The result is also null when the stream cannot be decoded.
     */
    public static Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static Bitmap getBitmapfromRessource(Context context,int resource) {
        try {
            return BitmapFactory.decodeResource(context.getResources(), resource);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Positions 1 and 2 map to themselves and 3 to 6 map to 4 to 7, so 3 is never returned; any
     * other position gives 1.
     */
    public static int getAttachTypeVal(int position) {
        // Maps a document position to its attachment type id
        switch (position) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            default:
                return 1;
        }
    }

}
