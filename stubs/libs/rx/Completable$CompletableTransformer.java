/*
 * Stand-in for RxJava 1.1's Completable.CompletableTransformer, which RxJava 1.3 renamed to
 * Completable.Transformer. rxlifecycle 0.6.1 was built against 1.1: its transformers implement
 * this type, so bindToLifecycle() cannot load without it. The binary name is the nested one.
 */
package rx;

import rx.functions.Func1;

public interface Completable$CompletableTransformer extends Func1<Completable, Completable> {
}
