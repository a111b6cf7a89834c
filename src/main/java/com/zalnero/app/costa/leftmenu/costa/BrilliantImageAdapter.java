/*
 * Supplies photo tiles to an Android adapter view, each tile an Item holding either an image URL
 * or a drawable resource id. Items come from locally stored gallery photos, from a blocking
 * gallery request when none are stored, or from the public load methods. getView looks for a
 * tile's bitmap in the per-position memory cache, then in the disk cache, and otherwise starts a
 * LoadImageTask that downloads to a temp file, renames it into the cache and refreshes the view.
 * Every disk path hangs on the static diskCachePath, which each constructor sets, so an adapter
 * must be built before the static path and decode helpers are used.
 */
package com.zalnero.app.costa.leftmenu.costa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.image.SmartImageView;
import com.zalnero.app.costa.image.WebImageCache;
import com.zalnero.app.costa.protocol.request.GalleryPhotos;
import com.zalnero.app.costa.protocol.role.Gallery;
import com.zalnero.app.costa.protocol.role.Photo;
import com.zalnero.app.costa.utils.FastBitmapDrawable;
import com.zalnero.app.costa.utils.ImageUtils;
import com.zalnero.app.costa.utils.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BrilliantImageAdapter extends BaseAdapter {
    public static final int KIND_PARENT=1;
    public static final int KIND_CHILD1=2;
    public static final int KIND_V = 3;
    public static final int KIND_A = 4;
    public static final int KIND_P0 = 5;
    public static final int KIND_P1 = 6;
    public static final int KIND_P2 = 7;
    public static final int GALLERY_PHOTOS = 10000;
    /**
     * Static, so shared by every instance; set by initFolder in each constructor and read by the
     * static path helpers, which join it to the key without adding a separator.
     */
    private static String diskCachePath; //图片的磁盘硬盘缓存路径,初始化

    /**
     * Longest side, in pixels, that decodeFile allows before it raises the sample size.
     */
    static int IMAGE_MAX_SIZE = 2048;
    /**
     * This adapter's kind; getBitmapFromDisk is given it to fit images to this adapter's layout.
     */
    int mKind = 0;
    int mGalleryItemBackground;
    Context context;
    /**
     * Typed as Object but holds Items; getView and recycleBitmap cast every element to Item.
     */
    List<Object> mBrilliants=new ArrayList<Object>();
    int screenWidth;
    long mGalleryID = 0;

    /**
     * Keyed by list position, not URL, so an entry matches its item only while positions keep
     * their items; getView and LoadImageTask both fill it.
     */
    public SparseArray<Bitmap> dataCache = new SparseArray<Bitmap>();

    public BrilliantImageAdapter(Context c, int screenWidth, int kind){
        context=c;
        this.screenWidth=screenWidth;
        mKind=kind;
        dataCache.clear();
        initFolder();//初始化磁盘缓存路径
        refreshBrilliants();
    }

    /**
     * Same as the first constructor, except that the gallery id lets refreshBrilliants load that
     * gallery's photos when kind is GALLERY_PHOTOS.
     */
    public BrilliantImageAdapter(Context c, int screenWidth, int kind, long galleryID){
        context=c;
        this.screenWidth=screenWidth;
        mKind=kind;
        mGalleryID = galleryID;
        dataCache.clear();
        initFolder();//初始化磁盘缓存路径
        refreshBrilliants();
    }

    private void initFolder() {
        // one folder for every image cache of the app, see WebImageCache
        diskCachePath = WebImageCache.getDiskCachePath(this.context);
    }

    /**
     * Only a GALLERY_PHOTOS adapter with a positive gallery id fills itself; any other kind stays
     * empty until loadBrilliant or loadGalleryBrilliant is called.
     */
    private void refreshBrilliants() {
        mBrilliants.clear();

        if(mKind==GALLERY_PHOTOS) {
            if(mGalleryID>0)
                loadGalleryPhotos(mGalleryID);
        }
    }

    /**
     * Stored photos are shown at once, and with a network a LoadGalleryPhotosTask refreshes the
     * stored copy in the background without touching this list. With nothing stored, it needs a
     * network and fetches in the calling thread; returns false on no network or no photos, true
     * once items are added.
     */
    private boolean loadGalleryPhotos(long mGalleryID) {
        boolean result = false;
        ArrayList<Photo> photos = DataHelper.getGalleryPhotos(context, mGalleryID);
        Log.d("Costa.BrilliantImageAdapter", "1");
        if (photos != null && photos.size() > 0) {
            if (NetworkUtils.getNetworkState(context) != NetworkUtils.NETWORK_NONE) {
                LoadGalleryPhotosTask task = new LoadGalleryPhotosTask(mGalleryID);
                task.execute();
            }
        } else {
            if (NetworkUtils.getNetworkState(context) == NetworkUtils.NETWORK_NONE) {
                return result;
            }

            GalleryPhotos request = new GalleryPhotos(context);
            Gallery gallery = request.get(mGalleryID, true);
            if (gallery != null && gallery.photos.size() > 0) {
                Log.d("Costa.BrilliantImageAdapter", "2");
                photos = gallery.photos;
            } else {
                return result;
            }
        }

        Log.d("Costa.BrilliantImageAdapter", "4");
        loadBrilliant(photos);
        return true;
    }

    /**
     * Each photo becomes an Item titled with its body, with an empty description and resource id
     * 0, so an empty image_url sends getView to the resource path with id 0.
     */
    public void loadBrilliant(ArrayList<Photo> photos){
        for (Photo p : photos) {
            Item item = new Item(p.body, "", null, 0);
            item.url = p.image_url;
            mBrilliants.add(item);
        }
    }

    /**
     * Gallery titles go in the description slot and Item.id keeps the gallery id; entries are
     * appended to what is already listed.
     */
    public void loadGalleryBrilliant(ArrayList<Gallery> gallery){
        for(int j= 0; j<gallery.size(); j++){
            Gallery g = gallery.get(j);

            Item item=new Item("", g.title, null, 0);
            item.url = g.thumb;
            item.id = g.id;

            mBrilliants.add(item);
        }

    }

    // 对大图进行回收
    public void recycleBitmap() {
        // Recycles only bitmaps held by an Item's mDrawable; bitmaps in dataCache are not touched,
        // and items built by this adapter's load methods carry a null drawable.
        Bitmap bitmap = null;
        for (int i = 0; i < mBrilliants.size(); i++) {
            Item item = (Item) mBrilliants.get(i);
            if (item!=null && item.mDrawable != null) {
                bitmap = item.mDrawable.getBitmap();
                if (bitmap!=null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                    System.gc();
                }
            }
        }
    }
    
    public int getCount() {
        return mBrilliants.size();
    }

    public Object getItem(int position) {
        return mBrilliants.get(position);
    }

    /**
     * The row id is simply the position.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent){
        View view = convertView;
        ViewHolder holder;
        
        Object o=getItem(position);
        // A new row is inflated and its holder stored as the tag; a reused row keeps the sizing
        // and visibility set when it was first inflated.
        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.movement_gallery_item, parent, false);
            holder = new ViewHolder();
            holder.ivPhoto = (SmartImageView) view.findViewById(R.id.gallery_image);
            holder.tvDesc = (TextView) view.findViewById(R.id.tv_movement_desc);
            holder.tvTitle = (TextView) view.findViewById(R.id.tv_movement_name);
            if (mKind == KIND_PARENT)
            {
                holder.ivPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // 66 dp of margin at the global density: at density 2 that is 132 px, so a
                // screenWidth of 1080 gives a 948 by 1080 image box.
                int space = (int)(66 * AppGlobal.gDensity);
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(screenWidth - space, screenWidth);
                holder.ivPhoto.setLayoutParams(layoutParam);
            }
            else
            {
                holder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.tvDesc.setVisibility(View.GONE);
                holder.tvTitle.setVisibility(View.GONE);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Memory cache by position first, then the disk file for the URL, then a placeholder while
        // a download runs; a disk hit is cached so later binds skip decoding.
        if (((Item)o).url!= null && ((Item)o).url.length() > 0) {
            Bitmap bmp = dataCache.get(position);

            Log.d("Costa." + this.getClass().getName(), "Position : " + position);
            if (bmp == null) {

                bmp = getBitmapFromDisk(((Item) o).url, mKind);

                // 磁盘上没有时先显示默认图，再下载
                if (bmp == null) {
                    holder.ivPhoto.setImageResource(R.drawable.promote_default);
                    String url = ((Item) o).url;

                    Log.d("Costa."+this.getClass().getName(), "imageurl : "+url);
                    // A task starts on each bind that misses both caches; getImg returns false
                    // without downloading when that URL's temp file already exists.
                    LoadImageTask task = new LoadImageTask(view, url, position);
                    task.execute(url);
                } else{
                    holder.ivPhoto.setImageBitmap(bmp);
                    dataCache.put(position, bmp);
                }
            } else {
                holder.ivPhoto.setImageBitmap(bmp);
            }
        } else {
            // Items without a URL decode their resource id through getBitmap; nothing is set on
            // the image when it returns null.
            Bitmap bmp = dataCache.get(position);
            if (bmp == null) {
                bmp = getBitmap(((Item) o).res);
                if (bmp != null) {
                    holder.ivPhoto.setImageBitmap(bmp);
                    dataCache.put(position, bmp);
                }
            } else {
                holder.ivPhoto.setImageBitmap(bmp);
            }
        }
        if (mKind == KIND_PARENT) {    
            holder.tvTitle.setText(((Item) o).mTitle);
            holder.tvDesc.setText(((Item) o).mDesc);
        }
        return view;
    }

    /**
     * Decodes the cached file when present and fits it to the width getView lays out: the global
     * screen width less 66 dp for KIND_PARENT, the full width otherwise. With no file, null is
     * what gets fitted.
     */
    public static Bitmap getBitmapFromDisk(String url, int kind) {
        Bitmap bitmap = null;
        String filePath = getFilePath(url);
        File file = new File(filePath);
        if(file.exists()){
            bitmap = decodeFile(file);
        }

        if (kind == KIND_PARENT)
        {
            int space = (int)(66 * AppGlobal.gDensity);
            bitmap = ImageUtils.getFittedImage(bitmap, AppGlobal.gScreenWidth - space);
        } else {
            bitmap = ImageUtils.getFittedImage(bitmap, AppGlobal.gScreenWidth);
        }
        return bitmap;
    }

    /**
     * 从SD卡读取图片
     */
    private static Bitmap decodeFile(File f){
        // IOException is caught and dropped, so a failure to open, read or close either stream
        // yields null.
        Bitmap b = null;
        try {
            //先获取图片尺寸，然后计算缩放大小
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only dimensions, so the sample size is chosen before any pixels
            // are loaded.
            options.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(f);
            try{
                BitmapFactory.decodeStream(fis, null, options);
            } finally {
                fis.close();
            }

            int scale = 1;
            int max = Math.max(options.outHeight, options.outWidth);
            // The sample size doubles until the longest side fits. For 5000 pixels, 5000
            // and 2500 exceed 2048 but 1250 does not, giving scale 4.
            while((max/scale)> IMAGE_MAX_SIZE)
                scale *= 2;

            //再次解码，缩放图片，并且将它存到内存中
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = scale;
            // RGB_565 keeps two bytes per pixel and no alpha, half the memory of ARGB_8888.
            options2.inPreferredConfig = Bitmap.Config.RGB_565;
            options2.inPurgeable = true;
            options2.inInputShareable = true;
            FileInputStream fis2 = new FileInputStream(f);
            try{
                b = BitmapFactory.decodeStream(fis2, null, options2);
            } finally {
                fis2.close();
            }

        } catch (IOException e1) {
        }
        return b;
    }

    /**
     * 以URL地址的为KEY,获取其磁盘缓存的路径
     */
    public static String getFilePath(String url){
        String filePath = new StringBuilder().append(diskCachePath).append(getCacheKey(url)).toString();
        return filePath;
    }

    public static String getTempFilePath(String url){
        // The final cache path plus "temp"; downloads write here and are renamed to the
        // getFilePath name only after the copy finishes.
        String filePath = new StringBuilder().append(diskCachePath).append(getCacheKey(url)).append("temp").toString();
        return filePath;
    }
    /**
     * 将特殊字符转换为"+",将重复的"+"换成一个,用Url做图片的Key
     */
    private static String getCacheKey(String url) {
        return WebImageCache.getCacheKey(url);
    }
    
    /**
     * KIND_PARENT gets the reduced bitmap as is; other kinds get it fitted to screenWidth, and the
     * reduced copy is recycled afterwards.
     */
    private Bitmap getBitmap(int res){
        Bitmap bmap=ImageUtils.reduceImage(context,res);
        Bitmap bitmap = null;
        if (mKind == KIND_PARENT)
            bitmap = bmap;
        else {
            bitmap = ImageUtils.getFittedImage(bmap, screenWidth);
            if (bmap != null) {
                bmap.recycle();
                bmap = null;
                System.gc();
            }
        }

        return bitmap;
    }

    /**
     * Downloads one URL off the UI thread, moves it into the disk cache, decodes it with
     * getBitmapFromDisk and, on the UI thread, caches and shows it.
     */
    class LoadImageTask extends AsyncTask<String, Void, Bitmap>{
        private View resultView;
        private String imageURL;
        private int position;
        
        public LoadImageTask(View view,String url, int pos){
            resultView = view;
            imageURL = url;
            position = pos;
        }
        @Override
        protected void onPostExecute(Bitmap bmp){
            if (bmp != null) {
                // A bitmap already cached for this position wins and the new one is dropped.
                if (dataCache.get(position) == null)
                {
                    dataCache.put(position, bmp);
                    // resultView is the row passed in when the task began; notifyDataSetChanged
                    // then rebinds the visible rows, which pick the bitmap up from dataCache.
                    ViewHolder holder = (ViewHolder) resultView.getTag();
                    if (holder != null) {
                        Log.d("Costa.BrilliantActivity", "Image Position "+position+" loaded.");
                        holder.ivPhoto.setImageBitmap(bmp);
                        notifyDataSetChanged();
                    } else {
                        Log.d("Costa.BrilliantActivity", "Image Position "+position+" loaded failed.");
                    }
                } else {
                    Log.d("Costa.BrilliantActivity", "Image Position "+position+" is Not null.");
                }
            }
        }

        /**
         * An existing temp file means no download and a false result; a response other than 200
         * throws, which doInBackground catches. The connection is disconnected on every path.
         */
        private boolean getImg(String urlPath) throws Exception{
            String tFilePath = getTempFilePath(urlPath);
            File tmpFile = new File(tFilePath);
            if (tmpFile.exists())
            {
                return false;
            }
            URL url = new URL(urlPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
            conn.setConnectTimeout(1000 * 6);
            InputStream inSream = null;
            if(conn.getResponseCode() ==200 ){
                // 获得输入流
                inSream = conn.getInputStream();
                String filePath = tFilePath;
                Log.d("Costa.BrilliantImageAdapter", "ImageFilePath: "+filePath);
                return readAsFile(inSream, new File(filePath));               
            }

            throw new RuntimeException("请求url失败");
            } finally {
                conn.disconnect();
            }
        }
        
        /**
         * Copies in 1 KB chunks. On success outStream becomes null so the finally block keeps the
         * file; if a read or write throws, the partial file is closed and deleted. The input is
         * closed either way, then the temp file is renamed to the final cache path and the rename
         * result returned.
         */
        public boolean readAsFile(InputStream inSream,File file) throws Exception{
            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = -1;
                while( (len=inSream.read(buffer)) != -1){
                    outStream.write(buffer, 0, len);
                }
                outStream.close();
                outStream = null;
            } finally {
                try {
                    if (outStream != null) {
                        outStream.close();
                        file.delete();
                    }
                } finally {
                    inSream.close();
                }
            }
            File fn = new File(getFilePath(imageURL));
            return file.renameTo(fn);
        } 

        @Override
        protected Bitmap doInBackground(String... params) {     
            Bitmap bmp=null;
            try {
                // Only a true result leads to a decode; false and any exception both end with
                // null.
                boolean res = getImg(imageURL);
                if (res)
                    bmp = getBitmapFromDisk(imageURL, mKind);
                else
                    bmp = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            return bmp;
        }
    }
    
    public class ViewHolder{
        SmartImageView ivPhoto;
        TextView tvDesc;
        TextView tvTitle;

    }
    
    /**
     * url selects the download path in getView and res the resource path; mDrawable is read only
     * by recycleBitmap.
     */
    public static class Item{
        String mTitle;
        String mDesc;
        FastBitmapDrawable mDrawable;
        int res;
        String url = null;
        long id = 0;
        
        Item(String title,String desc,FastBitmapDrawable drawable,int r){
            mTitle=title;
            mDesc=desc;
            mDrawable=drawable;
            res=r;
        }
    }

    public int getmGalleryItemBackground() {
        return mGalleryItemBackground;
    }

    public void setmGalleryItemBackground(int mGalleryItemBackground) {
        this.mGalleryItemBackground = mGalleryItemBackground;
    }

    private class LoadGalleryPhotosTask extends AsyncTask<String, Integer, String>{
        private long mGalleryID = 0;
        public LoadGalleryPhotosTask(long galleryID){
            this.mGalleryID = galleryID;
        }

        @Override
        protected String doInBackground(String... params) {
            if (this.mGalleryID > 0)
            {
                GalleryPhotos request = new GalleryPhotos(context);
                Gallery newGallery = request.get(mGalleryID, false);
                // Stops when the fetch gave nothing or the stored gallery already matches the
                // fetched updated value.
                if (newGallery == null || DataHelper.galleryIsLatest(context, newGallery.id, newGallery.updated)) {
                    return null;
                }
                Log.d("Costa.BrilliantImageAdapter", "3");
                if (newGallery != null && newGallery.photos.size() > 0 )
                {
                    // Old photo rows go first; the gallery row is written only after every photo
                    // save returns a positive id, and the first non-positive result ends the task
                    // with the gallery unsaved.
                    DataHelper.removeGalleryPhotosByGalleryID(context, newGallery.id);
                    for (Photo p : newGallery.photos)
                    {
                       long res = DataHelper.saveGalleryPhotos(context, p);
                        // 保存失败时不再保存图集
                        if (res <= 0)
                        {
                            Log.d("Costa.BrilliantImageAdapter", "3.225");
                            return null;
                        }
                    }
                    DataHelper.saveGallery(context, newGallery);
                    Log.d("Costa.BrilliantImageAdapter", "3.25");
                }
            }
            return null;
        }
    }
}
