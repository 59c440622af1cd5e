/*
 * Covers the lazy helpers: a double-checked lazy value, a set built from providers, a forwarding
 * provider and an event publisher that checks event types.
 */
package app.lazy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import errors.ValidationException;
import events.Event;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import javax.inject.Provider;
import org.junit.Test;

public class LazyProvidersTest {
    @Test
    public void doubleCheckedLazyComputesOnceAndDropsTheProvider() {
        AtomicInteger calls = new AtomicInteger();
        DoubleCheckedLazy lazy = new DoubleCheckedLazy(() -> "v" + calls.incrementAndGet());
        assertEquals("v1", lazy.get());
        assertEquals("v1", lazy.get());
        assertEquals(1, calls.get());
        // After the first successful get the provider is dropped, so it can no longer run.
        assertNull(lazy.provider);
        // A null result is cached as well: two gets raise calls from 1 to 2, not to 3.
        DoubleCheckedLazy nullLazy = new DoubleCheckedLazy(() -> calls.incrementAndGet() > 0 ? null : "x");
        assertNull(nullLazy.get());
        assertNull(nullLazy.get());
        assertEquals(2, calls.get());
    }

    @Test
    public void lazySetProviderBuildsOneReadOnlySet() {
        LazySetProvider set = new LazySetProvider();
        // The providers field is filled directly before the first get.
        set.providers = Set.of((Provider) () -> "a", (Provider) () -> "b");
        Set values = (Set) set.get();
        assertEquals(Set.of("a", "b"), values);
        // Building the set clears providers, so the second get returns the stored set without
        // calling them again.
        assertNull(set.providers);
        assertEquals(values, set.get());
        // The returned set is read-only.
        assertThrows(UnsupportedOperationException.class, () -> values.add("c"));
        // A provider that fails leaves no half-built set behind: the next call builds it whole.
        AtomicInteger calls = new AtomicInteger();
        LazySetProvider retried = new LazySetProvider();
        retried.providers = Set.of((Provider) () -> "a", (Provider) () -> {
            if (calls.incrementAndGet() == 1) throw new IllegalStateException("not yet");
            return "b";
        });
        // The first call of the second provider throws; a set is built only on the retry, when
        // both providers succeed.
        assertThrows(IllegalStateException.class, retried::get);
        assertEquals(Set.of("a", "b"), retried.get());
    }

    @Test
    public void delegatingProviderForwardsToTheCurrentDelegate() {
        DelegatingProvider provider = new DelegatingProvider();
        // get reads delegate on every call, so reassigning it changes the next result at once.
        provider.delegate = () -> 1;
        assertEquals(1, provider.get());
        provider.delegate = () -> 2;
        assertEquals(2, provider.get());
    }

    @Test
    public void publisherPassesDeclaredEventsAndRejectsOthers() {
        List<Event> seen = new ArrayList<>();
        // Only String events are declared; accepted events go to seen.
        ValidatingEventPublisher publisher = new ValidatingEventPublisher(Set.of(String.class), seen::add);
        Event declared = new Event(String.class);
        publisher.publish(declared);
        ValidationException e = assertThrows(ValidationException.class, () -> publisher.publish(new Event(Integer.class)));
        // An undeclared type throws with code 1 and is never passed on, so seen keeps only the
        // declared event.
        assertEquals(1, e.code);
        assertTrue(e.getMessage().startsWith("Attempting to publish an undeclared event"));
        assertEquals(List.of(declared), seen);
    }
}
