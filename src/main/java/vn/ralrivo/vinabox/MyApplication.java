/*
 * Holds process-wide state for the app: static flags that screens read and set, a static reference
 * to the running instance, the shared image loader, and plain slots for lists, indexes and a key
 * that screens pass to each other through getInstance. onCreate sets network preferences and
 * configures the image loader. onLowMemory prunes listener references whose objects have been
 * collected.
 */
package vn.ralrivo.vinabox;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import unnamed.AppListener;
import unnamed.ListEntry;

public class MyApplication extends Application
{
    /**
     * The constructor overwrites this field with each new object. Once the framework creates the
     * application, getInstance returns that object rather than the one made during class
     * initialization.
     */
    private static MyApplication instance = new MyApplication();

    /**
     * Volatile, so a change made on one thread is seen on others. The screens check it so the
     * not-connected dialog is shown only once while it stays true.
     */
    public static volatile boolean dialogShown = false;

    public static volatile boolean initialized = false;

    public static ListEntry sharedData = null;

    public static int retryLimit = 2;

    private List firstList = null;

    private List secondList = null;

    private int firstIndex = -1;

    private List thirdList = null;

    private int secondIndex = -1;

    private String currentKey = "";

    /**
     * The same singleton that onCreate initializes, and it needs that init before loading images.
     */
    public static ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Holds WeakReference objects whose referents are AppListener, so a listener can be collected
     * without being removed first.
     */
    private ArrayList listeners = new ArrayList();

    public MyApplication()
    {
        instance = this;
    }

    public static MyApplication getInstance()
    {
        return instance;
    }

    @Override
    @TargetApi(9)
	public void onCreate()
    {
        super.onCreate();

        // These properties make the java.net stack prefer IPv4 addresses for connections opened
        // after this point.
        System.setProperty("java.net.preferIPv6Addresses", "false");
        System.setProperty("java.net.preferIPv4Addresses", "true");

        Context context = getApplicationContext();
        // Loader threads run two levels below normal priority, and only one size of each image is
        // kept in a weakly held memory cache. Disk files are named by MD5, and queued tasks run
        // last in, first out, so the newest requests load first.
        ImageLoaderConfiguration config = 
        		new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        
        ImageLoader.getInstance().init(config);
    }
    
    @Override
    public void onLowMemory()
    {
        super.onLowMemory();

        // Drop entries whose weakly held listener has been collected
        int i = 0;
        // The index advances only when nothing was removed, because a removal shifts the next
        // entry into position i. With [dead, live], removing index 0 leaves live at 0, which the
        // next pass checks and keeps.
        while (i < this.listeners.size())
        {
            if (((AppListener)((WeakReference)this.listeners.get(i)).get()) == null)
            {
                this.listeners.remove(i);
            }
            else
            {
                i++;
            }
        }
    }

    public final void setFirstList(List firstList)
    {
        this.firstList = firstList;
    }

    public final List getFirstList()
    {
        return this.firstList;
    }

    public final void setSecondList(List secondList)
    {
        this.secondList = secondList;
    }

    public final List getSecondList()
    {
        return this.secondList;
    }

    public final void setFirstIndex(int firstIndex)
    {
        this.firstIndex = firstIndex;
    }

    public final int getFirstIndex()
    {
        return this.firstIndex;
    }

    public final void setThirdList(List thirdList)
    {
        this.thirdList = thirdList;
    }

    public final List getThirdList()
    {
        return this.thirdList;
    }

    public final void setSecondIndex(int secondIndex)
    {
        this.secondIndex = secondIndex;
    }

    public final int getSecondIndex()
    {
        return this.secondIndex;
    }

    public final void setCurrentKey(String currentKey)
    {
        this.currentKey = currentKey;
    }

    public final String getCurrentKey()
    {
        return this.currentKey;
    }
}
