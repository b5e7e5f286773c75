/*
 * Plain holder for six public fields of a sensor reading. writeToParcel and the Parcel constructor
 * must keep the same order (int, String, int, String, int, int); CREATOR uses that constructor to
 * rebuild objects from a Parcel.
 */
package syrovo.com.syrovo.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One stored sensor reading; Parcelable so it can be passed between components.
 */
public class DataClass implements Serializable, Parcelable
{

	public int _id;					// id
	public String time;				// Time
	public int index;				// sensor index
	public String pres;				// pressure
	public int temp;				// temperatuer
	public int warn_code;			// warnning code

	public DataClass()
  {

  }

	public DataClass(int _id, String time, int index, String pres, int temp, int warn_code)
	{
		this._id = _id;
		this.time = time;
		this.index = index;
		this.pres = pres;
		this.temp = temp;
		this.warn_code = warn_code;
	}

	protected DataClass(Parcel in)
	{
		// Each read is evaluated left to right, so the argument order here must match the write
		// order in writeToParcel exactly.
		this(in.readInt(), in.readString(), in.readInt(), in.readString(), in.readInt(), in.readInt());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(_id);
		dest.writeString(time);
		dest.writeInt(index);
		dest.writeString(pres);
		dest.writeInt(temp);
		dest.writeInt(warn_code);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<DataClass> CREATOR = new Creator<DataClass>()
	{
		@Override
		public DataClass createFromParcel(Parcel in)
		{
			return new DataClass(in);
		}

		@Override
		public DataClass[] newArray(int size)
		{
			return new DataClass[size];
		}
	};
}
