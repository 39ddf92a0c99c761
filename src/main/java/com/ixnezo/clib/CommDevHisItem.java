/*
 * Base history record with a database id, a stored sort index and device fields, ordered by index.
 */
package com.ixnezo.clib;

import com.ixnezo.xutils.annotation.Column;
import com.ixnezo.xutils.annotation.Id;

import java.io.Serializable;

public class CommDevHisItem implements Serializable,Comparable<CommDevHisItem>
{
	
	@Id
	public int id;
	public boolean valid;
	@Column(column = "c_index")
	public int index;
	public long sn;
	public int timestamp;
	
	@Override
	public int compareTo(CommDevHisItem item)
	{
		// Sorts by descending index: comparing index 3 with 5 gives 2, so 3 goes after 5.
		return (item.index - this.index);
	}
}
