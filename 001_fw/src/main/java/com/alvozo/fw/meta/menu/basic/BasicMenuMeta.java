/*
 * Holds one menu entry from the menu spreadsheet as plain serializable fields. The generator fills
 * it through the setters and the menu repository reads it. The repository treats path as a tree
 * key, cmd as both the authority lookup key and the URL fallback, and auth as the set of keys
 * allowed to see the entry.
 */
package com.alvozo.fw.meta.menu.basic;

import com.alvozo.fw.ff.dto.entity.ATO;

import java.io.Serializable;

/*
 *----------------------------------------------------------------------------------
 *	@Title         : 시스템 EXCEL 기반 메뉴 Object
 *	@Description   :
 *   - 메타 메뉴 Excel 파일 Field
 *     메뉴ID	메뉴명	(미사용)	(미사용)	경로	순번	레벨	LEAF	사용여부	권한	CMD	URL	RESOURCE
 *----------------------------------------------------------------------------------
**/
@SuppressWarnings("serial")
public class BasicMenuMeta implements Serializable {
    protected String id; //메뉴ID
    protected String name; //메뉴명
    /**
     * Tree position as a string prefix: a direct child has this path plus exactly one more
     * character, so with parent "A", "AB" is a child and "ABC" is not.
     */
    protected String path; //경로
    /**
     * Sort key for sibling menus; sub-menu rows are ordered by this value numerically.
     */
    protected int order; //순번
    protected int level; //Menu Level
    protected boolean leaf; //Last 여부(아래트리 없음 True)
    /**
     * Also the key under which auth is indexed for authority checks, and the base of the link when
     * url is empty (cmd plus the configured pattern, ".cmd" by default).
     */
    protected String cmd; //Command Link-Key
    /**
     * An empty set means every authority key is allowed.
     */
    protected ATO auth; //허용권한(Role 별)
    /**
     * Used as the link as it stands when not empty; otherwise the link is built from cmd.
     */
    protected String url; //특정 URL
    protected String resource; //화면 구성요소

    //-------------------------------------------------------------------------- getter/setter
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public ATO getAuth() {
        return auth;
    }

    public void setAuth(ATO auth) {
        this.auth = auth;
    }

    //-------------------------------------------------------------------------- toString
    @Override
    public String toString() {
        StringBuffer toString = new StringBuffer();
        // Each field goes on its own line in the form <name : value>; null fields print as "null"
        // through StringBuilder.
        toString.append("[MetaMeta Content (Basic) : ").append(new StringBuilder("\n<id : ").append(id).append(">").toString()).append(
                new StringBuilder("\n<name : ").append(name).append(">").toString()).append(new StringBuilder("\n<path : ").append(path).append(
                ">").toString()).append(new StringBuilder("\n<order : ").append(order).append(">").toString()).append(
                new StringBuilder("\n<level : ").append(level).append(">").toString()).append(new StringBuilder("\n<leaf : ").append(leaf).append(
                ">").toString()).append(new StringBuilder("\n<cmd : ").append(cmd).append(">").toString()).append(
                new StringBuilder("\n<url : ").append(url).append(">").toString()).append(new StringBuilder("\n<auth : ").append(auth).append(
                ">").toString()).append("]");

        return toString.toString();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
