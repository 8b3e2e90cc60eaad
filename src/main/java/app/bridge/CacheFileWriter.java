/*
 * A coroutine body that creates a file under the activity's cache directory, fills it with the
 * captured bytes, and returns the File, or null when writing fails. create builds a fresh instance
 * for each continuation, copying the same activity, name and bytes into it. invoke builds that
 * instance and then runs invokeSuspend once with Unit.
 */
package app.bridge;

import com.evrodex.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/* Writes the given bytes to a file in the activity's cache directory. */
public final class CacheFileWriter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final byte[] byteArray;
    public final MainActivity context;
    public final String fileName;

    public CacheFileWriter(MainActivity context, String fileName, byte[] byteArray, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.fileName = fileName;
        this.byteArray = byteArray;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CacheFileWriter(this.context, this.fileName, this.byteArray, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CacheFileWriter) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A resumed value that carries a failure is rethrown here, before any file is touched.
        ResultKt.throwOnFailure(obj);
        try {
            // fileName is resolved inside getCacheDir. FileOutputStream truncates any existing
            // file with the same name, so an earlier file is overwritten rather than appended to.
            File file = new File(this.context.getCacheDir(), this.fileName);
            // The stream is closed whether or not write succeeds.
            try (FileOutputStream stream = new FileOutputStream(file)) {
                stream.write(this.byteArray);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
