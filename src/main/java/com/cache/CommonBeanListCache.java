package com.cache;

import android.os.Parcel;

import com.ixritix.AppDirectory;
import com.melnodex.base.io.FileUtils;
import com.melnodex.opreatv.data.CommonBean;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One bean with its episode list, kept in a file of the app's cache folder (for example
 * "42.list.tmp"), as the bean's parcel.
 */
public class CommonBeanListCache {
    private final File file;

    public CommonBeanListCache(String fileName) {
        file = new File(AppDirectory.getDir(AppDirectory.DIR_CACHE), fileName);
    }

    public void save(CommonBean bean) {
        Parcel parcel = Parcel.obtain();
        try {
            bean.writeToParcel(parcel, 0);
            FileUtils.preparePath(file.getPath());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(parcel.marshall());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }
    }

    /** The saved bean, or null when there is none. */
    public CommonBean load() {
        if (!file.isFile()) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            return CommonBean.CREATOR.createFromParcel(parcel);
        } catch (IOException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
