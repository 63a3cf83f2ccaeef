/*
 * Lets an entity expose and overwrite the time it was last refreshed.
 */
package com.ixberex.gtbetapp.data.entity;

import java.util.Date;

public interface IRefreshable {
    
    public Date getRefreshed();
    
    public void setRefreshed(Date refreshed);
    
}
