package recording.series

import rx.functions.Func1

/** The chunks of program ids, one by one. */
object ProgramIdChunkMapper : Func1<List<List<String>>, Iterable<List<String>>> {
    override fun call(chunks: List<List<String>>): Iterable<List<String>> = chunks
}
