/*
 * Retrofit interface for asking a service to reload with a trigger, optionally uninstalling first,
 * to uninstall and start, or to stop with a text body.
 */
package com.talnolio.jrebel.android.service.api;

import com.talnolio.jrebel.android.service.api.json.Trigger;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Query;
import retrofit.mime.TypedString;

public interface ServiceEndPoint {

    @PUT("/triggerReload")
    Void triggerReload(@Query("uninstallFirst") boolean uninstallFirst, @Body Trigger trigger);

    @GET("/uninstallAndStart")
    Void uninstallAndStart();

    @PUT("/stop")
    Void stop(@Body TypedString string);
}
