/*
 * Searches an accessibility node tree depth-first for nodes by text, content description or class
 * name. Public finders plug a StrEqualMatcher into one of three traversals. Two of them test only
 * leaves that carry text or a description, and one tests every node before descending into it.
 * chooseOne reduces a node's text and description to one comparable string. Candidates rejected by
 * isValidNode are mostly recycled there, while matches are returned or collected.
 */
package com.huawei.intelligentwizard.accessibility.util;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccessibilityNodeUtils {
    /**
     * Null, "" and "[]" all count as having no value.
     */
    private static boolean isNodeStrEmpty(String nodeStr) {
        return TextUtils.isEmpty(nodeStr) || "[]".equals(nodeStr);
    }

    /**
     * Text that starts with '[' counts as bracketed dynamic text.
     */
    private static boolean hasPrex(String nodeStr) {
        return !TextUtils.isEmpty(nodeStr) && nodeStr.startsWith("[");
    }

    // 在text/des中选出有效的文本：优先取静态文本，带[]的动态文本去掉方括号后返回
    private static String chooseOne(String nodeStr1, String nodeStr2) {
        // Examples: ("[发送]", null) gives "发送"; ("[abc", null) gives "abc"; ("[x]", "Send") gives
        // "Send"; (null, "[y]") swaps and gives "y"; ("OK", "[z]") gives "OK".
        if (isNodeStrEmpty(nodeStr1) && isNodeStrEmpty(nodeStr2)) { // 如果都是空或者都无值，那就没办法只能返回null
            nodeStr1 = null;
        } else if (!isNodeStrEmpty(nodeStr1)) { // 在node1的值有效的时候，抽取动态文本的静态部分并返回
            if (hasPrex(nodeStr1)) { // 如果nodeStr1有开头标识符[，才需要通过比较另个node来判断选择哪个返回，否则就是静态文本，直接返回即可
                if (isNodeStrEmpty(nodeStr2) || hasPrex(nodeStr2)) { // 如果两者的值都是无效的或有标识符头，则直接返回取出标识符的nodeStr1
                    int beginIdx = nodeStr1.indexOf('[');
                    int endIdx = nodeStr1.lastIndexOf(']');
                    if (endIdx < 0) { // 没有结束标识符]时取到末尾
                        endIdx = nodeStr1.length();
                    }
                    nodeStr1 = nodeStr1.substring(beginIdx + 1, endIdx);
                } else { // 否则就说明nodeStr2的值有效，返回nodeStr2
                    nodeStr1 = nodeStr2;
                }
            }
        } else {  // nodeStr1无效时交换两者后递归，按nodeStr2的值处理
            nodeStr1 = chooseOne(nodeStr2, nodeStr1);
        }
        return nodeStr1;
    }

    /**
     * Returns true only if every string in nodes is the chosen text of some leaf. Each target
     * starts false in a map and becomes true when a matching leaf is found. Duplicate targets
     * merge into one key, and an empty array gives true.
     */
    public static boolean pageContainsNodes(AccessibilityNodeInfo node, String[] nodes) {
        Map<String, Boolean> strMap = new HashMap();
        for(String nodeStr : nodes) {
            strMap.put(nodeStr, false);
        }
        traversalNodeTree(node, new StrEqualMatcher() {
            @Override
            public boolean isValidNode(AccessibilityNodeInfo candidate) {
                boolean validNode = false;
                if (candidate.getText() == null && candidate.getContentDescription() == null) {
                    // Rejected candidates are recycled here. Accepted ones are passed on to
                    // execute unrecycled.
                    candidate.recycle();
                } else {
                    String nodeStr1 = candidate.getText() != null ? candidate.getText().toString() : null;
                    String nodeStr2 = candidate.getContentDescription() != null ? candidate.getContentDescription().toString() : null;
                    // Node可能只有text或des，通过chooseOne选出符合要求的node文本，再进行判断
                    nodeStr1 = chooseOne(nodeStr1, nodeStr2);
                    Log.e("ttt", "key=" + nodeStr1);
                    if(TextUtils.isEmpty(nodeStr1)){
                        candidate.recycle();
                    } else if (!RTTextUtils.arrayContains(nodes, nodeStr1)) {
                        candidate.recycle();
                    }else{
                        validNode = true;
                    }
                }
                return validNode;
            }

            @Override
            public void execute(AccessibilityNodeInfo node) {
                String nodeStr1 = node.getText() != null ? node.getText().toString() : null;
                String nodeStr2 = node.getContentDescription() != null ? node.getContentDescription().toString() : null;
                // The recomputed key is always one of the targets, because isValidNode accepted
                // this node only when chooseOne's result was in nodes.
                strMap.put(chooseOne(nodeStr1, nodeStr2), true);
            }

            @Override
            public boolean hasCheckAllOk() {
                Collection<Boolean> values = strMap.values();
                for (Boolean value : values) {
                    if (!value) { // 当map里面的key都在查找时变为true才算查找完毕并通过校验
                        return false;
                    }
                }
                return true;
            }
        });
        // The same test as hasCheckAllOk, applied once the walk has ended.
        return strMap.values().stream().allMatch(strVaule->strVaule);
    }

    /**
     * Returns the first leaf, in depth-first order, whose chosen text or description equals desc,
     * or null. Despite the name, plain text matches as well.
     */
    public static AccessibilityNodeInfo findNodeByDesc(AccessibilityNodeInfo root, String desc){
        return traversalAndFindNodeTree(root, new StrEqualMatcher() {
            @Override
            public boolean isValidNode(AccessibilityNodeInfo candidate) {
                if (candidate.getText() == null && candidate.getContentDescription() == null) {
                    candidate.recycle();
                    return false;
                } else {
                    String nodeStr1 = candidate.getText() != null ? candidate.getText().toString() : null;
                    String nodeStr2 = candidate.getContentDescription() != null ? candidate.getContentDescription().toString() : null;
                    // Node可能只有text或des，通过chooseOne选出符合要求的node文本，再进行判断
                    nodeStr1 = chooseOne(nodeStr1, nodeStr2);
                    Log.e("ttt", "key=" + nodeStr1);
                    if(TextUtils.isEmpty(nodeStr1)){
                        candidate.recycle();
                        return false;
                    }
                    if(!desc.equals(nodeStr1)){
                        candidate.recycle();
                        return false;
                    }else{
                        return true;
                    }
                }
            }

            @Override
            public void execute(AccessibilityNodeInfo node) {

            }

            @Override
            public boolean hasCheckAllOk() {
                return false;
            }
        });
    }

    /**
     * Walks the children depth-first. A child with text or a description is tested only when it
     * has no children; such a child that has children is descended into instead. Childless
     * children with neither text nor description are skipped.
     */
    private static void traversalNodeTree(AccessibilityNodeInfo node, StrEqualMatcher matcher) {
        if (node != null) {
            int i = 0;
            for (int size = node.getChildCount(); i < size; ++i) {
                AccessibilityNodeInfo childNode = node.getChild(i);
                if (childNode != null) {
                    if (childNode.getText() == null && childNode.getContentDescription() == null) {
                        if (childNode.getChildCount() > 0) {
                            traversalNodeTree(childNode, matcher);
                        }
                    } else if (childNode.getChildCount() == 0 && matcher != null && matcher.isValidNode(childNode)) {
                        matcher.execute(childNode);
                        if(matcher.hasCheckAllOk()){
                            // Ends the loop at this level only; the recursive caller continues
                            // with its remaining children.
                            return;
                        }
                    } else if (childNode.getChildCount() > 0) {
                        traversalNodeTree(childNode, matcher);
                    }

                }
            }
        }
    }

    /**
     * The same walk as traversalNodeTree, but it returns the first accepted leaf and stops. It
     * returns null for a null root or when no leaf matches.
     */
    private static AccessibilityNodeInfo traversalAndFindNodeTree(AccessibilityNodeInfo node, StrEqualMatcher matcher) {
        if (node != null) {
            int i = 0;
            for (int size = node.getChildCount(); i < size; ++i) {
                AccessibilityNodeInfo childNode = node.getChild(i);
                if (childNode != null) {
                    if (childNode.getText() == null && childNode.getContentDescription() == null) {
                        if (childNode.getChildCount() > 0) {
                            AccessibilityNodeInfo theNode = traversalAndFindNodeTree(childNode, matcher);
                            if(theNode != null){
                                return theNode;
                            }
                        }
                    } else if (childNode.getChildCount() == 0 && matcher != null && matcher.isValidNode(childNode)) {
                        return childNode;
                    } else if (childNode.getChildCount() > 0) {
                        AccessibilityNodeInfo theNode = traversalAndFindNodeTree(childNode, matcher);
                        if(theNode != null){
                            return theNode;
                        }
                    }

                }
            }
        }
        return null;
    }

    private static AccessibilityNodeInfo traversalNodeTreeAndFind(AccessibilityNodeInfo node, StrEqualMatcher matcher) {
        if (node != null) {
            int i = 0;
            for (int size = node.getChildCount(); i < size; ++i) {
                AccessibilityNodeInfo childNode = node.getChild(i);
                // Every non-null child is tested before its subtree, leaf or not, so a container
                // node can be the result (pre-order first match).
                if (matcher != null && childNode != null && matcher.isValidNode(childNode)) {
                    return childNode;
                }
                if(childNode != null) {
                    if (childNode.getChildCount() > 0) {
                        AccessibilityNodeInfo theNode = traversalNodeTreeAndFind(childNode, matcher);
                        if (theNode != null) {
                            return theNode;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Because the shared traversal tests only leaves with text or a description, a matching class
     * on a node without either is never returned.
     */
    public static AccessibilityNodeInfo findNodeByClassName(AccessibilityNodeInfo node, String className) {
        return traversalAndFindNodeTree(node, new StrEqualMatcher() {
            @Override
            public boolean isValidNode(AccessibilityNodeInfo candidate) {
                boolean validNode = candidate.getClassName().toString().equals(className);
                if(!validNode){
                    candidate.recycle();
                }
                return validNode;
            }

            @Override
            public void execute(AccessibilityNodeInfo node) {

            }

            @Override
            public boolean hasCheckAllOk() {
                return false;
            }
        });
    }

    /**
     * Collects every leaf whose content description contains any of the given strings as a
     * substring, not only as a suffix. hasCheckAllOk is always false, so the whole tree is walked.
     */
    public static List<AccessibilityNodeInfo> findNodeWithDescPostFix(AccessibilityNodeInfo root, final String[] postfixs) {
        List<AccessibilityNodeInfo> result = new ArrayList<>();
        traversalNodeTree(root, new StrEqualMatcher() {
            @Override
            public boolean isValidNode(AccessibilityNodeInfo candidate) {
                boolean validNode = false;
                if(candidate != null){
                    String desc = candidate.getContentDescription() != null ? candidate.getContentDescription().toString() : null;
                    if(desc != null){
                        LogUtils.e("node text="+desc);
                        for(String fix : postfixs){
                            if(desc.contains(fix)){
                                LogUtils.e("find by fix:"+fix+",node="+candidate);
                                return true;
                            }
                        }
                    }else{
                        candidate.recycle();
                    }
                }
                return validNode;
            }

            @Override
            public void execute(AccessibilityNodeInfo node) {
                result.add(node);
            }

            @Override
            public boolean hasCheckAllOk() {
                return false;
            }
        });

        return result;
    }

    /**
     * Uses the node text and falls back to the content description only when the text is null.
     * Like the previous finder, it collects every leaf containing any given string.
     */
    public static List<AccessibilityNodeInfo> findNodeWithPostFix(AccessibilityNodeInfo root, final String[] postfixs) {
        List<AccessibilityNodeInfo> result = new ArrayList<>();
        traversalNodeTree(root, new StrEqualMatcher() {
            @Override
            public boolean isValidNode(AccessibilityNodeInfo candidate) {
                boolean validNode = false;
                if(candidate != null){
                    String text = candidate.getText() != null ? candidate.getText().toString() : null;
                    if (text == null) {
                        text = candidate.getContentDescription() != null ? candidate.getContentDescription().toString() : null;
                        if(text == null) {
                            candidate.recycle();
                            return false;
                        }
                    }

                    LogUtils.e("node text="+text);
                    for(String fix : postfixs){
                        if(text.contains(fix)){
                            LogUtils.e("find by fix:"+fix+",node="+candidate);
                            return true;
                        }
                    }
                }
                return validNode;
            }

            @Override
            public void execute(AccessibilityNodeInfo node) {
                result.add(node);
            }

            @Override
            public boolean hasCheckAllOk() {
                return false;
            }
        });

        return result;
    }

    public static AccessibilityNodeInfo findNodeByType(AccessibilityNodeInfo node, String type){
        // Uses traversalNodeTreeAndFind, so any node, including one with children and no text, can
        // match by class name.
        return traversalNodeTreeAndFind(node, new StrEqualMatcher() {
            @Override
            public boolean isValidNode(AccessibilityNodeInfo candidate) {
                LogUtils.e("node:"+candidate.getClassName().toString());
                return candidate.getClassName().toString().equals(type);
            }

            @Override
            public void execute(AccessibilityNodeInfo node) {

            }

            @Override
            public boolean hasCheckAllOk() {
                return false;
            }
        });
    }

    public static boolean isCenterVerticalInParent(AccessibilityNodeInfo parent, AccessibilityNodeInfo son){
        if(parent == null || son == null){
            return false;
        }

        Rect parentRect = new Rect();
        Rect sonRect = new Rect();

        parent.getBoundsInScreen(parentRect);
        son.getBoundsInScreen(sonRect);

        // Compares integer midpoints exactly. For example, parent 100..201 gives 150 and child
        // 140..161 gives 150, so the result is true; a child 140..163 gives 151 and false.
        if((parentRect.top + parentRect.bottom)/2 == (sonRect.top + sonRect.bottom)/2){
            return true;
        }

        return false;
    }

    /**
     * isValidNode filters each candidate and execute runs for each accepted one. hasCheckAllOk,
     * which only traversalNodeTree consults, lets the walk stop early.
     */
    public interface StrEqualMatcher {
        boolean isValidNode(AccessibilityNodeInfo node);
        void execute(AccessibilityNodeInfo node);
        boolean hasCheckAllOk();
    }

}
