/*
 * Keeps a fixed ring of count preallocated DataItem slots for a writer and a reader, all under one
 * lock. indexWrite and indexRead mark the last slot each side took, and each side steps to the
 * next slot only if that slot is not the other side's and its valid flag suits it.
 */
package net.dortatra.sz.encoder;

import java.util.ArrayList;

public class DataCircle {
	private static final int CIRCLE_COUNT = 20;
	
	public int 					indexWrite = 0;
	public int 					indexRead = 0;
	public ArrayList<DataItem> 	datas = null;
	private int					count = CIRCLE_COUNT;

	private Object mObjSync = new Object();
	
	public DataCircle(int cnt, int size)
	{
		// cnt must be positive, since every method takes indices modulo count.
		count = cnt;
		datas = new ArrayList<DataItem>();
		
		for(int i = 0; i < count; i++)
		{
			datas.add(new DataItem(false, System.currentTimeMillis(), size, new byte[size]));
		}
	}
	
	public int getPercent()
	{
		synchronized(mObjSync)
		{
			// Example with count 20: indexWrite 5 and indexRead 10 give 100*(10-6)/20 = 20;
			// indexWrite 10 and indexRead 5 give 100*(19-11+5)/20 = 65.
			int write = (indexWrite+1)%count;
			if( datas.get((write+2)%count).valid )
			{
				return 90; // 已满
			}
			
			if( (write < indexRead) )
			{
				// 与读之间的距离
				return 100*(indexRead-write)/count;
			}
			else
			{
				// 与读之间的距离
				return 100*(count-1-write+indexRead)/count;
			}
		}
	}
	
	public DataItem getReadData()
	{
		synchronized(mObjSync)
		{
			int read = (indexRead+1)%count;
			// A slot becomes readable only once the writer has moved past it; within this class
			// only clearData resets valid.
			if( read != indexWrite && datas.get(read).valid)
			{
				indexRead = read;
				return datas.get(indexRead);
			}
			return null;
		}
	}
	
	public DataItem getWriteData()
	{
		synchronized(mObjSync)
		{
			int write = (indexWrite+1)%count;
			if( write != indexRead && !datas.get(write).valid)
			{
				indexWrite = write;
				return datas.get(indexWrite);
			}
			return null;
		}
	}
	
	public byte[] cacheData(byte[] data)
	{
		synchronized(mObjSync)
		{
			int write = (indexWrite+1)%count;
			int spare = (write+2)%count; 
			
			// 如果准满状态，就剔除后一帧
			if( datas.get(spare).valid )
			{
				return datas.get(write).data;
			}
			
			if( write != indexRead )
			{
				indexWrite = write;
				// The slot keeps a reference to the caller's array, not a copy.
				datas.get(indexWrite).data  = data;
				datas.get(indexWrite).size  = data.length;
				datas.get(indexWrite).utcMs = System.currentTimeMillis();
				datas.get(indexWrite).valid = true;
			}
			
			// 保留上一帧
			return datas.get(indexWrite).data;
		}
	}
	
	public void clearData()
	{
		synchronized(mObjSync)
		{
			indexWrite = 0;
			indexRead = 0;
			for(int i = 0; i < count; i++)
			{
				datas.get(i).valid = false;
			}
		}
	}
}
