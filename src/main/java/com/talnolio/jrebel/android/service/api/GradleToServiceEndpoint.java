/*
 * Retrofit interface a build uses to poll a service for preheat commands by key and to report that
 * its tasks finished.
 */
package com.talnolio.jrebel.android.service.api;

import com.talnolio.jrebel.android.service.api.json.PreheatCommand;
import com.zt.jrebel.android.http.longpoll.LongPollReply;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GradleToServiceEndpoint {
    @GET("/gradlePreheat")
    LongPollReply<PreheatCommand> preheatStatus(@Query("preheatKey") String key);

    @GET("/gradleTasksFinished")
    Void gradleTasksFinished();
}
