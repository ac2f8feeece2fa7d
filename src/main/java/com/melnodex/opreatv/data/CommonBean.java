/*
 * CommonBean is a mutable record for one media item, holding its identity, display text, download
 * and playback progress, nested episodes and several ad-related fields. It moves between
 * components in three ways. toBundle and getBeanFmBundle carry a subset of the fields under fixed
 * string keys, writeToParcel and the Parcel constructor carry nearly every field in one fixed
 * order, and copy duplicates the public fields by reflection. The only state these paths share is
 * the bean itself, and toBundle(String) can write to it by filling in mFrPath. The Parcel write
 * and read sequences must stay in lockstep, or every later field is misread.
 */
package com.melnodex.opreatv.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.calnodor.StringUtil;
import com.melnodex.opreatv.data.type.ListType;
import com.melnodex.opreatv.data.type.ResType;
import com.melnodex.opreatv.data.type.SourceType;
import com.melnodex.player.PlayerContracts;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * All fields are public and have no accessors, so any caller can change them directly. A field
 * added here is transported only if it is also added to the Bundle or Parcel methods below.
 */
public class CommonBean implements Parcelable {
    public int mPid;
    public int mRid;
    public String mName;
    /**
     * The empty-string defaults here and on mArtist hold only until a Bundle or Parcel read
     * overwrites them, and those reads can set null.
     */
    public String mType = "";
    public String mPname;
    public String mArtist = "";
    public String mArtistImgUrl;
    public String mUrl;
    public String mSummary;
    public int mDuration;
    public int mPlayCount;
    public int mChildCount;
    public int mPPid;
    public String mPImgUrl;
    public boolean isSearch = false;
    public String mThirdPartyId;
    public boolean mIsFavorite;
    public boolean mIsError = false;
    public boolean mIsPlaying = false;
    public String mFormat;
    public String mCachePath;
    public String mFilePath;
    public String mImgUrl;
    public long mFileSize;

    public String mDUrl;
    public long mDownloadSize;
    public int mDlProgress;
    public int mAllDloadItemCount;
    public int mDloadedItemCount;

    public int mPlayStatus = 0;
    public long mPlayProgress = 0;

    /**
     * Beans built with a constructor start with this source. getBeanFmBundle and the Parcel
     * constructor replace it with whatever they decode.
     */
    public SourceType mResSrc = SourceType.Melnodex;
    public String mFrPath;
    public ResType mResType;
    public ResType mChildType;
    public ListType mListType;
    public String mCreateYear;
    public String mArea;
    public String mLang;
    public String mTags;
    public String mScore;
    public boolean isEnd;
    public boolean isNew;
    public int mDanceId;
    public String mDanceName;
    public long mHryTime;

    public String recommendTitle;

    /**
     * Neither listener is written to a Bundle or Parcel, so both are lost in transport. copy does
     * carry them over by reference, because they are public fields.
     */
    public PlayerContracts.PlaylistListener listener = null;
    public InfoChangedListener mInfoListener = null;
    public interface InfoChangedListener {
        void onInfoChanged(CommonBean bean);
    }

    public boolean isSelect = false;
    public String mListUniqueCode = "";

    public String mYkChannelKey;
    public String mTrackInfo;
    public int mYkAdType;
    public String mYkDownUrl;
    public String mYkTUrl;
    public String mYkFUrl;
    /**
     * Both lists start empty, but the Parcel constructor replaces them with createStringArrayList
     * results, which are null when null was written.
     */
    public List<String> mYkVUrl = new ArrayList<>();
    public List<String> mYkCUrl = new ArrayList<>();

    public boolean isExpose = false;
    public String mYkVideoUrl;

    public int mSafe = 1;
    public int mTangdou = 0;

    public boolean isHasStorgePermission = false;

    public int epCount = 0;
    /**
     * Nested beans of the same class are parceled recursively through CREATOR, so each episode
     * goes through the same field sequence.
     */
    public List<CommonBean> mEpisodesList;
    public int videoId;
    public int audioId;
    public String episodesName;
    public int mRepertoryId;
    public boolean free;

    /**
     * Rebuilds a bean from the keys toBundle writes. It returns null for a null bundle or when any
     * step throws. A missing key yields the Bundle default: 0, false or null. For example, a
     * missing "Title" gives mName null.
     */
    public static CommonBean getBeanFmBundle(Bundle obj) {
        if (obj == null)
            return null;
        CommonBean mv = null;
        try {
            mv = new CommonBean(obj.getInt("Rid"), obj.getString("Title"));
            mv.mFrPath = obj.getString("FrmPath");

            // toBundle omits "Source" when mResSrc is null, so parse then receives the null that
            // getString returns for an absent key.
            mv.mResSrc = SourceType.parse(obj.getString("Source"));
            mv.mPid = obj.getInt("Pid");
            mv.mPname = obj.getString("pName");
            mv.mImgUrl = obj.getString("Img");
            // ResType and ListType travel as their integer code() values. When the key is absent,
            // parse receives 0.
            mv.mResType = ResType.parse(obj.getInt("ResType"));
            mv.mThirdPartyId = obj.getString("ThirdPartyId");
            mv.mUrl = obj.getString("url");
            mv.mFormat = obj.getString("Format");
            mv.mFileSize = obj.getLong("FileSize");
            mv.mDUrl = obj.getString("DUrl");
            mv.isNew = obj.getBoolean("isNew");
            mv.isSearch = obj.getBoolean("isSearch");
            mv.mDanceId = obj.getInt("mDanceId");
            mv.mDanceName = obj.getString("mDanceName");
            mv.mDuration = obj.getInt("mDuration");

            mv.mListType = ListType.parse(obj.getInt("ListType"));

            mv.mYkTUrl = obj.getString("mYkTUrl");
            mv.mYkChannelKey = obj.getString("mYkChannelKey");
            mv.mYkVideoUrl = obj.getString("mYkVideoUrl");
            mv.mYkAdType = obj.getInt("mYkAdType");

            mv.mArtist = obj.getString("mArtist");
            mv.mArtistImgUrl = obj.getString("mArtistImgUrl");
            mv.mType = obj.getString("mType");
            return mv;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Sets only the id and name. Every other field keeps its declared initializer.
     */
    public CommonBean(int id, String name) {
        mRid = id;
        mName = name;
        mIsFavorite=false;
    }

    /**
     * An explicit non-empty mFormat always wins. Otherwise the extension comes from mResType: for
     * example, mFormat null and mResType Audio give "mp3". Any other type gives "". When mFormat
     * is empty, mResType must be non-null, because switching on a null enum throws
     * NullPointerException.
     */
    public String getFormat() {
        if (!StringUtil.isEmpty(mFormat)) {
            return mFormat;
        }

        switch (mResType) {
            case Video:
                return "mp4";
            case Audio:
                return "mp3";
            case Text:
                return "txt";

            default:
                break;
        }

        return "";
    }

    /**
     * Passing null leaves mFrPath as it is, because the fallback below only copies the argument
     * into an empty path.
     */
    public Bundle toBundle() {
        return toBundle(null);
    }

    /**
     * The keys must match the ones getBeanFmBundle reads, or that field silently comes back as its
     * default.
     */
    public Bundle toBundle(String frPath) {
        Bundle bundle = new Bundle();

        bundle.putInt("Rid", mRid);
        bundle.putInt("Pid", mPid);
        bundle.putString("pName", mPname);
        if (mResType != null) {
            bundle.putInt("ResType", mResType.code());
        }
        bundle.putString("Title", mName);
        bundle.putString("Img", mImgUrl);
        if (mResSrc != null) {
            bundle.putString("Source", mResSrc.toString());
        }
        // The fallback writes into this bean, not only the bundle. For example, with mFrPath ""
        // and frPath "home/list", both the bean and the bundle end up with "home/list". A path
        // already set is kept and the argument is ignored.
        if (StringUtil.isEmpty(mFrPath)) {
            mFrPath = frPath;
        }
        bundle.putString("FrmPath", mFrPath);

        bundle.putString("ThirdPartyId", mThirdPartyId);
        bundle.putString("url", mUrl);
        bundle.putString("Format", mFormat);
        bundle.putLong("FileSize", mFileSize);
        bundle.putString("DUrl", mDUrl);
        bundle.putBoolean("isNew", isNew);
        bundle.putBoolean("isSearch", isSearch);
        bundle.putInt("mDanceId", mDanceId);
        bundle.putString("mDanceName", mDanceName);
        bundle.putInt("mDuration", mDuration);

        bundle.putString("mYkTUrl", mYkTUrl);
        bundle.putString("mYkChannelKey", mYkChannelKey);
        bundle.putString("mYkVideoUrl", mYkVideoUrl);
        bundle.putInt("mYkAdType", mYkAdType);
        bundle.putString("mArtist", mArtist);
        bundle.putString("mArtistImgUrl", mArtistImgUrl);
        if (mListType != null) {
            bundle.putInt("ListType", mListType.code());
        }

        bundle.putString("mType", mType);

        return bundle;
    }

    /**
     * Replaces any previously set listener. Nothing in this class calls it.
     */
    public void setInfoChangedLisener(InfoChangedListener listener) {
        mInfoListener = listener;
    }


    // Shallow copy of every public field via reflection
    public static CommonBean copy(CommonBean base) {
        if (base == null) {
            return null;
        }
        // The copy starts from the no-argument constructor, so initializers run first and are then
        // overwritten field by field.
        CommonBean newBean = new CommonBean();
        // getFields returns only public fields, inherited ones included. Object values such as
        // mYkVUrl, mYkCUrl, mEpisodesList and the listeners end up shared, so changing a list
        // through the copy also changes the original.
        Field[] fields = base.getClass().getFields();
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                field.set(newBean, field.get(base));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return newBean;
    }

    /**
     * Leaves every field at its declared default. copy relies on this constructor.
     */
    public CommonBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Booleans arrive as a byte, and any nonzero
     * byte means true.
     */
    public CommonBean(Parcel in) {
        mPid = in.readInt();
        mRid = in.readInt();
        mName = in.readString();
        mPname = in.readString();
        mArtist = in.readString();
        mArtistImgUrl = in.readString();
        mUrl = in.readString();
        mSummary = in.readString();
        mDuration = in.readInt();
        mPlayCount = in.readInt();
        mChildCount = in.readInt();
        mPPid = in.readInt();
        mPImgUrl = in.readString();
        isSearch = in.readByte() != 0;
        mThirdPartyId = in.readString();
        mIsFavorite = in.readByte() != 0;
        mIsError = in.readByte() != 0;
        mIsPlaying = in.readByte() != 0;
        mFormat = in.readString();
        mCachePath = in.readString();
        mFilePath = in.readString();
        mImgUrl = in.readString();
        mFileSize = in.readLong();
        mDownloadSize = in.readLong();
        mDlProgress = in.readInt();
        mAllDloadItemCount = in.readInt();
        mDloadedItemCount = in.readInt();
        mDUrl = in.readString();
        mPlayStatus = in.readInt();
        mPlayProgress = in.readLong();
        mFrPath = in.readString();
        mCreateYear = in.readString();
        mArea = in.readString();
        mLang = in.readString();
        mTags = in.readString();
        mScore = in.readString();
        isEnd = in.readByte() != 0;
        isNew = in.readByte() != 0;
        mDanceId = in.readInt();
        mDanceName = in.readString();
        isSelect = in.readByte() != 0;
        mHryTime = in.readLong();
        mListUniqueCode = in.readString();
        mYkChannelKey = in.readString();
        mTrackInfo = in.readString();
        mYkAdType = in.readInt();
        mYkDownUrl = in.readString();
        mYkTUrl = in.readString();
        mYkFUrl = in.readString();
        mYkVUrl = in.createStringArrayList();
        mYkCUrl = in.createStringArrayList();
        mYkVideoUrl = in.readString();
        isExpose = in.readByte() != 0;
        mSafe = in.readInt();
        mTangdou = in.readInt();
        isHasStorgePermission = in.readByte() != 0;
        // Each nested episode is rebuilt through CREATOR, which calls back into this constructor.
        mEpisodesList = in.createTypedArrayList(CommonBean.CREATOR);
        videoId = in.readInt();
        audioId = in.readInt();
        epCount = in.readInt();
        episodesName = in.readString();
        mType = in.readString();
        mRepertoryId = in.readInt();
        free = in.readByte() != 0;
        recommendTitle = in.readString();
        // The three enums are read last with readSerializable and cast back to their types,
        // matching the final three writes.
        mResType = (ResType) in.readSerializable();
        mListType = (ListType) in.readSerializable();
        mResSrc = (SourceType) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPid);
        dest.writeInt(mRid);
        dest.writeString(mName);
        dest.writeString(mPname);
        dest.writeString(mArtist);
        dest.writeString(mArtistImgUrl);
        dest.writeString(mUrl);
        dest.writeString(mSummary);
        dest.writeInt(mDuration);
        dest.writeInt(mPlayCount);
        dest.writeInt(mChildCount);
        dest.writeInt(mPPid);
        dest.writeString(mPImgUrl);
        // Each boolean is written as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isSearch ? 1 : 0));
        dest.writeString(mThirdPartyId);
        dest.writeByte((byte) (mIsFavorite ? 1 : 0));
        dest.writeByte((byte) (mIsError ? 1 : 0));
        dest.writeByte((byte) (mIsPlaying ? 1 : 0));
        dest.writeString(mFormat);
        dest.writeString(mCachePath);
        dest.writeString(mFilePath);
        dest.writeString(mImgUrl);
        dest.writeLong(mFileSize);
        dest.writeLong(mDownloadSize);
        dest.writeInt(mDlProgress);
        dest.writeInt(mAllDloadItemCount);
        dest.writeInt(mDloadedItemCount);
        dest.writeString(mDUrl);
        dest.writeInt(mPlayStatus);
        dest.writeLong(mPlayProgress);
        dest.writeString(mFrPath);
        dest.writeString(mCreateYear);
        dest.writeString(mArea);
        dest.writeString(mLang);
        dest.writeString(mTags);
        dest.writeString(mScore);
        dest.writeByte((byte) (isEnd ? 1 : 0));
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeInt(mDanceId);
        dest.writeString(mDanceName);
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeLong(mHryTime);
        dest.writeString(mListUniqueCode);
        dest.writeString(mYkChannelKey);
        dest.writeString(mTrackInfo);
        dest.writeInt(mYkAdType);
        dest.writeString(mYkDownUrl);
        dest.writeString(mYkTUrl);
        dest.writeString(mYkFUrl);
        dest.writeStringList(mYkVUrl);
        dest.writeStringList(mYkCUrl);
        dest.writeString(mYkVideoUrl);
        dest.writeByte((byte) (isExpose ? 1 : 0));
        dest.writeInt(mSafe);
        dest.writeInt(mTangdou);
        dest.writeByte((byte) (isHasStorgePermission ? 1 : 0));
        // writeTypedList writes each episode through its own writeToParcel, and
        // createTypedArrayList reads them back.
        dest.writeTypedList(mEpisodesList);
        dest.writeInt(videoId);
        dest.writeInt(audioId);
        dest.writeInt(epCount);
        dest.writeString(episodesName);
        dest.writeString(mType);
        dest.writeInt(mRepertoryId);
        dest.writeByte((byte) (free ? 1 : 0));
        dest.writeString(recommendTitle);
        // The enums are written with Java serialization rather than their codes, unlike the Bundle
        // path, which stores code().
        dest.writeSerializable(mResType);
        dest.writeSerializable(mListType);
        dest.writeSerializable(mResSrc);
    }

    /**
     * The Android Parcelable contract requires this public static CREATOR. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an empty array of the
     * requested size.
     */
    public static final Creator<CommonBean> CREATOR = new Creator<CommonBean>() {
        @Override
        public CommonBean createFromParcel(Parcel in) {
            return new CommonBean(in);
        }

        @Override
        public CommonBean[] newArray(int size) {
            return new CommonBean[size];
        }
    };

}
