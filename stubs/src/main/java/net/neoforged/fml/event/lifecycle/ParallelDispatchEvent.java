// Stand-in for FML's ParallelDispatchEvent: a setup event whose enqueued work the loader runs after it.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ParallelDispatchEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        work.add(() -> {
            // A throwing task escapes here and leaves its future pending, unlike FML, which
            // completes it exceptionally.
            task.run();
            done.complete(null);
        });
        return done;
    }

    /** Loader: runs the enqueued work in order, on the calling thread. */
    public void runEnqueuedWork() {
        for (Runnable r : work) r.run();
        work.clear();
    }
}
