/*
 * Checks that CallbackDispatcher turns a compression batch result into one StringArrayCallback
 * call. Each result's outfile keeps its index, a null result stays null, and a batch without
 * results or a non-batch object reports failure along with the throwable given. The three fields
 * hold the last callback arguments, which `callback()` writes.
 */
package image.result;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zxy.tiny.common.FileWithBitmapBatchResult;
import com.zxy.tiny.common.FileWithBitmapResult;

import org.junit.Test;

public class CallbackDispatcherTest {
    private boolean success;
    private String[] paths;
    private Throwable error;

    @Test
    public void batchPathsStayAlignedWithNullEntries() {
        FileWithBitmapResult first = new FileWithBitmapResult();
        first.outfile = "/a.jpg";
        FileWithBitmapResult third = new FileWithBitmapResult();
        third.outfile = "/c.jpg";
        FileWithBitmapBatchResult batch = new FileWithBitmapBatchResult();
        batch.success = true;
        // A null in the middle checks that the paths are not compacted: the third file must stay
        // at index 2.
        batch.results = new FileWithBitmapResult[]{first, null, third};

        new CallbackDispatcher<Object>(callback()).onComplete(batch, null);

        assertTrue(success);
        assertArrayEquals(new String[]{"/a.jpg", null, "/c.jpg"}, paths);
    }

    @Test
    public void batchWithoutResultsOrOfAnotherTypeFailsWithTheGivenError() {
        Throwable given = new IllegalStateException();
        // A batch left as constructed has no results, so failure is expected.
        new CallbackDispatcher<Object>(callback()).onComplete(new FileWithBitmapBatchResult(), given);
        assertFalse(success);
        assertNull(paths);
        // Compared by reference: the same throwable object must be passed through, not a wrapped
        // or new one.
        assertTrue(error == given);

        // Preset to true, so the next assertion proves the dispatcher reported false rather than
        // leaving the earlier value.
        success = true;
        new CallbackDispatcher<Object>(callback()).onComplete("not a batch", null);
        assertFalse(success);
    }

    private StringArrayCallback callback() {
        return (isSuccess, outfiles, t) -> {
            success = isSuccess;
            paths = outfiles;
            error = t;
        };
    }
}
