package syrovo.com.syrovo.data;

import java.io.Serializable;

/**
 * One stored sensor reading; Serializable so it can be passed between components.
 */
public class DataClass implements Serializable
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
}
