/*
 * Static helpers that hand an outcome to a Callback and do nothing when the callback is null,
 * either on the calling thread or by posting to the UI thread through UiKit.post. The Throwable
 * overloads pass throwable.toString() as the error text.
 */
package com.garrodex.searchtopic.callback;

import com.one.yfoo.host.utils.UiKit;

public class CallbackHelper {
    public static<T> void succeed(Callback<T> callback, T data){
        if(callback!=null){
            callback.succeed(data);
        }
    }

    public static<T> void failed(Callback<T> callback,String error){
        if(callback!=null){
            callback.failed(error);
        }
    }

    /**
     * Only the callback is null-checked, so the throwable must be non-null because toString() is
     * called on it.
     */
    public static<T> void failed(Callback<T> callback,Throwable throwable){
        if(callback!=null){
            callback.failed(throwable.toString());
        }
    }

    public static<T> void succeedOnUiThread(Callback<T> callback,T data){
        if(callback!=null){
            UiKit.post(()->{
                callback.succeed(data);
            });
        }
    }

    public static<T> void failedOnUiThread(Callback<T> callback,String error){
        if(callback!=null){
            UiKit.post(()->{
                callback.failed(error);
            });
        }
    }

    public static<T> void failedOnUiThread(Callback<T> callback,Throwable throwable){
        if(callback!=null){
            UiKit.post(()->{
                callback.failed(throwable.toString());
            });
        }
    }
}
