/*
 * Finds the first delimiter at or after startIndex and returns its index with length 1, or null if
 * none is found.
 */
package app.text

class DelimitedRangeFunction(val delimiters: CharArray) :
    (CharSequence, Int) -> Pair<Int, Int>?
{
    override fun invoke(sequence: CharSequence, startIndex: Int): Pair<Int, Int>? {
        val match = sequence.indexOfAny(delimiters, startIndex, false)
        return if (match < 0) null else Pair(match, 1)
    }
}
