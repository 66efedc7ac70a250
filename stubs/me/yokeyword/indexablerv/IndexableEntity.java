/* Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv): an entity listed under the index letter of one of its fields. */
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
